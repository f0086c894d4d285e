/*
 * Backs each Flutter platform view with a native player that renders into a TextureView,
 * controlled through a per-view method channel and reporting through a per-view event channel. The
 * constructor builds the player, attaches the texture view and PlayerListener, and installs both
 * channel handlers; dispose undoes these steps and releases the player. Dart calls arrive in
 * onMethodCall, which sets the loop mode and the media source. PlayerListener turns player
 * callbacks into maps keyed by "state" and pushes them to eventSink. That sink is shared with the
 * stream handler and is null while no Dart listener is attached, so events raised then are
 * dropped.
 */
package app.lorletor

import android.content.Context
import android.net.Uri
import android.view.TextureView
import android.view.View
import d4.c3_2
import d4.s_2
import d4.v1_2
import d4.y2_2
import g5.r0_2
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import java.util.HashMap

class LorleTorView(context: Context, messager: BinaryMessenger, viewId: Int) : PlatformView, MethodChannel.MethodCallHandler {

    /**
     * Set to true by PlayerListener once playWhenReady is reported true, and never cleared;
     * dispose calls stop only when it is true.
     */
    private  var hasStarted: Boolean = false;
    /**
     * Both channel names end with viewId, so each view instance gets its own pair of channels.
     */
    private var methodChannel: MethodChannel? = MethodChannel(messager, "com.donews.rtmp_player.FlutterView_" + viewId)
    private var eventChannel: EventChannel? = EventChannel(messager, "com.donews.rtmp_player.FlutterView_2" + viewId)
    private var player: s_2? = null;
    private var textureView: TextureView? = TextureView(context);
    private var eventSink: EventChannel.EventSink? = null;

    /**
     * Held in a field so that dispose can unregister the same instance it registered.
     */
    private val listener = PlayerListener();
    init {
        player = s_2.b_2(context).e();
        player?.K(textureView)
        // 视频状态
        player?.h(listener)
        methodChannel?.setMethodCallHandler(this);
        eventChannel?.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                // A new listen replaces the previous sink; PlayerListener always reads this field
                // at the moment it emits.
                eventSink = events;
            }

            override fun onCancel(arguments: Any?) {
                eventSink = null;
            }

        });

    }

    override fun getView(): View? {
        return textureView;
    }

    /**
     * After player is set to null, any late method call passes through the safe calls and still
     * answers success, using the defaults.
     */
    override fun dispose() {
        if(hasStarted){
            player?.stop();
        }
        player?.l(textureView)
        textureView = null
        player?.G(listener);
        player?.release();
        player = null
        methodChannel?.setMethodCallHandler(null);
        eventChannel?.setStreamHandler(null);
    }

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        when (methodCall.method) {
            "setDataSource" -> {
                // A missing isLoop and a false isLoop both end up with mode 0.
                var isLoop:Boolean? = methodCall.argument("isLoop")
                // repeat mode: 1 repeats the current item, 0 turns repeating off
                if (isLoop != null) {
                    if (isLoop == true){
                        player?.C(1)
                    }else {
                        player?.C(0)
                    }
                }else{
                    player?.C(0)
                }

                // The source is chosen by URL shape: an "rtmp" prefix takes a separate source
                // path, a ".m3u8" suffix gets an explicit HLS MIME type, and anything else becomes
                // a plain item. A null URL sets no source, but the calls after the branch still
                // run.
                var playerUrl:String? = methodCall.argument("playUrl")

                if (playerUrl != null && playerUrl.startsWith("rtmp")) {
                    player?.c(r0_2.b_2(i4.a_2.a_3()).b(v1_2.e(Uri.parse(playerUrl))));
                }else if (playerUrl != null && playerUrl.endsWith(".m3u8")) {
                    if (!playerUrl.startsWith("https")) {
                        playerUrl = playerUrl.replaceFirst("http:", "https:");
                    }
                    val mediaItemBuilder = v1_2.c_2()
                    mediaItemBuilder.i(playerUrl)
                    mediaItemBuilder.e("application/x-mpegURL")
                    player?.z(mediaItemBuilder.a());
                }else if (playerUrl != null) {
                    if (!playerUrl.startsWith("https")) {
                        playerUrl = playerUrl.replaceFirst("http:", "https:");
                    }
                    player?.z(v1_2.f(playerUrl));
                }
                player?.r(true);
                player?.a();
                result.success(null)
            }
            "play" -> {
                player?.r(true);
                result.success(null)
            }
            "getDuration" -> {
                // With no player this returns 0 instead of an error.
                result.success(player?.getDuration() ?: 0);
            }
            "getCurrentPosition" -> {
                result.success(player?.j() ?: 0);
            }
            "seekTo" -> {
                // The value is read as an Int and widened to Long; a missing msec seeks to
                // position 0.
                var msec:Int? =  methodCall.argument("msec");
                if(msec == null){
                    player?.seekTo(0);
                }else{
                    player?.seekTo(msec.toLong())
                }
                result.success(null)
            }
            "pause" -> {
                player?.r(false);
                result.success(null)
            }
            "stop" -> {
                player?.stop();
                result.success(null)
            }
            "isPlaying" -> {
                result.success(player?.isPlaying ?: false);
            }
            else -> result.notImplemented()
        }
    }

    inner class PlayerListener : c3_2.d_2{
        /**
         * Every error is reported only as state "error"; no details from the error object are
         * sent.
         */
        override fun U(error: y2_2) {
           val map : HashMap<String,Any> =  HashMap<String,Any>()
            map["state"] = "error";
            eventSink?.success(map)
        }

        override fun f0(playWhenReady: Boolean, i: Int) {
            // Only a true value is recorded, so a later false does not reset hasStarted.
            if(playWhenReady) hasStarted = true
        }

        override fun S(player: c3_2, events: c3_2.c_2) {
            // Only value 3 is handled here; any other value emits nothing.
            when (player.v()) {
                // ready
                3 -> {
                    // Width and height come from m(); a zero width suppresses this event.
                    if (player.m().a != 0){
                        val map : HashMap<String,Any> =  HashMap<String,Any>()
                        map["state"] = "ready2";
                        map["videoWidth"] = player.m().a
                        map["videoHeight"] = player.m().b;
                        eventSink?.success(map)
                    }
                    //获取视频的总时长，也就是媒体的总时长
                    if (player.getDuration() > 0){
                        val map : HashMap<String,Any> =  HashMap<String,Any>()
                        // Both ready events use "ready2", so Dart has to tell them apart by the
                        // keys present (size versus position and "Duration").
                        map["state"] = "ready2";
                        map["currentPosition"] = player.getCurrentPosition();
                        map["Duration"] = player.getDuration();
                        eventSink?.success(map)
                    }
                    // This event is sent every time this branch runs, after whichever of the two
                    // events above were sent.
                    val map : HashMap<String,Any> =  HashMap<String,Any>()
                    map["state"] = if(player.isPlaying) "playing" else  "pause";
                    eventSink?.success(map)
                }
            }
        }

        override fun J(state: Int) {
            val map : HashMap<String,Any> =  HashMap<String,Any>()
            // Values 1 to 4 map to idle, buffering, ready and end; any other value builds the map
            // but sends nothing.
            when (state) {
                1 -> {
                    map["state"] = "idle";
                    eventSink?.success(map);
                }
                2 -> {
                    map["state"] = "buffering";
                    eventSink?.success(map);
                }
                3 -> {
                    map["state"] = "ready";
                    eventSink?.success(map);

                }
                4 -> {
                    map["state"] = "end";
                    eventSink?.success(map);
                }
            }

        }

    }
}
