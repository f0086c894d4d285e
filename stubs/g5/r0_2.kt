// Stand-in for the media player library's progressive media source: an item read through a data source factory.
package g5

import d4.v1_2

class r0_2(val item: v1_2) {
    class b_2(val factory: i4.a_2.a_3) {
        fun b(item: v1_2) = r0_2(item)
    }
}
