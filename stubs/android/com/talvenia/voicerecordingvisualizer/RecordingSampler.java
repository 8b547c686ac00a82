/*
 * Small stand-in for the voice-recording visualizer library (com.talvenia.voicerecordingvisualizer),
 * which no registry serves. Written from its callers (AddRequestActivity): only the members they
 * use. It samples the microphone through an AudioRecord and hands each level to the listener and
 * to the linked VisualizerViews.
 */
package com.talvenia.voicerecordingvisualizer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecordingSampler {

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private final Object lock = new Object();
    private final List<VisualizerView> visualizerViews = new ArrayList<>();
    private AudioRecord audioRecord;
    private byte[] buffer;
    private boolean recording;
    private int samplingInterval = 100;
    private Timer timer;
    private CalculateVolumeListener volumeListener;

    /**
     * Receives the level of every sample (the mean absolute byte value of one buffer).
     */
    public interface CalculateVolumeListener {
        void onCalculateVolume(int volume);
    }

    /**
     * Opens the microphone source. Without the RECORD_AUDIO permission, or when the source cannot
     * be set up, the sampler stays inert: starting it then does nothing.
     */
    public RecordingSampler() {
        try {
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
            if (bufferSize > 0) {
                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
                if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord = record;
                    buffer = new byte[bufferSize];
                } else {
                    record.release();
                }
            }
        } catch (Exception e) {
            audioRecord = null;
        }
    }

    public void setVolumeListener(CalculateVolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    /**
     * Milliseconds between two samples.
     */
    public void setSamplingInterval(int samplingInterval) {
        this.samplingInterval = samplingInterval;
    }

    /**
     * Adds a view that receives every sampled level.
     */
    public void link(VisualizerView visualizerView) {
        visualizerViews.add(visualizerView);
    }

    /**
     * Starts the microphone and samples it every interval on a timer thread.
     */
    public void startRecording() {
        synchronized (lock) {
            if (audioRecord == null || recording) {
                return;
            }
            try {
                audioRecord.startRecording();
            } catch (Exception e) {
                return;
            }
            recording = true;
            timer = new Timer("RecordingSampler", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sample();
                }
            }, 0, Math.max(1, samplingInterval));
        }
    }

    private void sample() {
        int volume;
        synchronized (lock) {
            if (!recording || audioRecord == null) {
                return;
            }
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read <= 0) {
                return;
            }
            long sum = 0;
            for (int i = 0; i < read; i++) {
                sum += Math.abs(buffer[i]);
            }
            volume = (int) (sum / read);
        }
        deliver(volume);
    }

    private void deliver(int volume) {
        for (VisualizerView view : visualizerViews) {
            view.receive(volume);
        }
        if (volumeListener != null) {
            volumeListener.onCalculateVolume(volume);
        }
    }

    /**
     * Stops sampling and the microphone, and flattens the linked views. Safe when never started.
     */
    public void stopRecording() {
        boolean wasRecording;
        synchronized (lock) {
            wasRecording = recording;
            recording = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (wasRecording && audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception e) {
                    // already stopped
                }
            }
        }
        if (wasRecording) {
            for (VisualizerView view : visualizerViews) {
                view.receive(0);
            }
        }
    }

    /**
     * Stops and frees the microphone. Calling it again does nothing.
     */
    public void release() {
        stopRecording();
        synchronized (lock) {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }
    }
}
