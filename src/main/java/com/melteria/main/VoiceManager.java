/*
 * Plays voice files and records microphone audio to a file. Playback creates a new MediaPlayer on
 * each call and frees it once playback ends or fails. Recording keeps one static MediaRecorder:
 * startRecording first stops and releases any previous recorder before configuring a new one, and
 * stopRecording sets the field to null for the next start.
 */
package com.melteria.main;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public class VoiceManager {
    public final  String tag = "VoiceManager";

    private static MediaRecorder recorder = null;  //录音对象

    private static MainActivity activity;
    public void setActivity(MainActivity _activity) {
        activity = _activity;
    }

    /**
     * Returns true once the data source is set and asynchronous preparation has begun, not when
     * playback succeeds. Playback itself starts later, in the prepared listener.
     */
    boolean playSound(String path) {
        Log.d(tag, "播放录音");
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);

            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer _mp) {
                    if (_mp != null) {
                        // Releasing here frees the native player after playback. Each call owns
                        // its own player, so nothing else still uses it.
                        _mp.release();
                    }
                    Log.d(tag, "onCompletion: play sound.");
                }
            });

            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d(tag, "Play online sound onError: " + what + ", " + extra);
                    // Returning false makes MediaPlayer also call the completion listener, so the
                    // player is released after an error too.
                    return false;
                }
            });
            return true;
        }
        catch (IOException e) {
            Log.e(tag, "播放失败");
            // Released here because no listener will ever run for a player whose data source
            // failed.
            mp.release();
            return false;
        }
    }

    public boolean startRecording(String path) {
        // 检查权限
        if (!MainActivity.checkPhonePermission(2)) {
            // False tells the caller that no recording started. Any earlier recorder is left
            // untouched, because stopRecording has not yet run.
            return false;
        }
        // 停止上次录音
        stopRecording();

        // 开始录音
        Log.d(tag, "开始录音");
        recorder = new MediaRecorder();                     //new出MediaRecorder对象
        // MediaRecorder needs this order: audio source, then output format, then encoder and its
        // parameters, all before prepare. Setting them out of order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);   //设置MediaRecorder的音频源为麦克风
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);  //设置MediaRecorder录制的音频格式
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);   //设置MediaRecorder录制音频的编码为AAC
        recorder.setAudioSamplingRate(16000);
        recorder.setAudioChannels(1);
        recorder.setOutputFile(path);

        // 准备、开始
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed prepare leaves no usable recorder, so it is released and the field cleared.
            // That also makes stopRecording return early afterwards.
            recorder.release();
            recorder = null;
            return false;
        }
        return true;
    }

    void stopRecording() {
        Log.d(tag, "停止录音");
        if (recorder == null) {
            return;
        }
        // stop must come before reset and release; stop throws when no audio was captured yet.
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // reset then release frees the native recorder. Clearing the field lets the next
        // startRecording build a fresh one and makes repeated stop calls return early.
        recorder.reset();
        recorder.release();
        recorder = null;
    }
}
