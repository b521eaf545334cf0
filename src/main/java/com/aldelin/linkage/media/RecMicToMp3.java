/*
 * Records microphone audio on a background thread and encodes it to MP3 while recording. start
 * launches the thread that runs record, and stop clears the volatile flag and waits up to two
 * seconds for that thread to end. record opens AudioRecord, the output file and the LAME encoder
 * in that order; it then loops reading PCM, converting it to little-endian bytes, encoding and
 * writing, and finally flushes and releases everything in a finally block. Each outcome goes to
 * the optional Handler, and a failed run sends only its error message, never the stopped message.
 */
package com.aldelin.linkage.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Process;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * 从麦克风录音并边录边编码成 MP3 文件（单声道 16 位，32 kbps，LAME 编码器 jump3r）。
 * 录音在后台线程进行，状态通过 setHandle 给的 Handler 发出（Message.what）：
 * 0 开始录音，1 录音结束，2 取不到缓冲区大小，3 创建文件失败，4 开始录音失败，
 * 5 读取录音失败（多为没有录音权限），6 编码失败，7 写文件失败，8 关闭文件失败，
 * 9 音量（arg1，约 0 到 60）。
 */
public class RecMicToMp3 {

    public static final int MSG_REC_STARTED = 0;
    public static final int MSG_REC_STOPPED = 1;
    public static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 2;
    public static final int MSG_ERROR_CREATE_FILE = 3;
    public static final int MSG_ERROR_REC_START = 4;
    public static final int MSG_ERROR_AUDIO_RECORD = 5;
    public static final int MSG_ERROR_AUDIO_ENCODE = 6;
    public static final int MSG_ERROR_WRITE_FILE = 7;
    public static final int MSG_ERROR_CLOSE_FILE = 8;
    public static final int MSG_VOLUME = 9;

    private static final int BIT_RATE = 32;
    /** 两次音量消息之间至少间隔的毫秒数 */
    private static final long VOLUME_INTERVAL = 100;

    private final String mFilePath;
    private final int mSampleRate;
    /**
     * volatile because start and stop write it on the caller's thread while the recording thread
     * reads it each loop and clears it when it exits.
     */
    private volatile boolean mIsRecording = false;
    /**
     * Optional; while it is null, every status and volume message is dropped.
     */
    private Handler mHandler;
    private Thread mThread;

    /**
     * Only non-positive rates are rejected here; a rate the device cannot record shows up later as
     * the min-buffer or start error message.
     */
    public RecMicToMp3(String filePath, int sampleRate) {
        if (sampleRate <= 0) {
            throw new IllegalArgumentException("Invalid sample rate specified.");
        }
        mFilePath = filePath;
        mSampleRate = sampleRate;
    }

    public void setHandle(Handler handler) {
        mHandler = handler;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * 在后台线程开始录音；已在录音时不做任何事
     */
    public void start() {
        if (mIsRecording) {
            return;
        }
        // Set before the thread starts, so a second start call returns at once and the loop sees
        // true when it begins.
        mIsRecording = true;
        mThread = new Thread("RecMicToMp3") {
            @Override
            public void run() {
                record();
                // Cleared after record returns on any path, including errors, so isRecording turns
                // false once the thread is done.
                mIsRecording = false;
            }
        };
        mThread.start();
    }

    /**
     * 停止录音，等后台线程把剩余数据编码写完再返回，返回后文件已完整
     */
    public void stop() {
        // The loop checks this flag once per read of roughly 0.1 s, so the thread finishes shortly
        // after.
        mIsRecording = false;
        Thread thread = mThread;
        // Skips the join when called from the recording thread itself, where join would just wait
        // out its own timeout.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                // The wait is bounded: if encoding has not finished within 2000 ms, stop returns
                // anyway while the thread keeps running.
                thread.join(2000);
            } catch (InterruptedException e) {
                // Restores the interrupt status so callers further up can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record() {
        // Runs at audio priority to lower the chance that reads fall behind the recorder.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A negative result is an error code, for example for an unsupported rate, not a buffer
        // size.
        if (minBufferSize < 0) {
            send(MSG_ERROR_GET_MIN_BUFFERSIZE);
            return;
        }
        AudioRecord audioRecord;
        try {
            // Twice the minimum buffer gives headroom between reads; a bad argument is reported as
            // a start error.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
        } catch (IllegalArgumentException e) {
            send(MSG_ERROR_REC_START);
            return;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            // The recorder is released before reporting because it holds native resources even
            // when uninitialised.
            audioRecord.release();
            send(MSG_ERROR_AUDIO_RECORD);
            return;
        }

        // 每次读约 0.1 秒，stop 后能很快结束
        short[] buffer = new short[Math.max(mSampleRate / 10, minBufferSize / 2)];
        // Two bytes per 16-bit sample; at 44100 Hz with a smaller minimum buffer, buffer holds
        // 4410 samples and pcm holds 8820 bytes.
        byte[] pcm = new byte[buffer.length * 2];

        FileOutputStream output;
        try {
            File file = new File(mFilePath);
            File parent = file.getParentFile();
            // The result of mkdirs is not checked; a directory that could not be made shows up as
            // the FileNotFoundException below.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            output = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            // The recorder is released by hand here because the finally block below does not cover
            // this path yet.
            audioRecord.release();
            send(MSG_ERROR_CREATE_FILE);
            return;
        }

        // The input format is 16-bit signed little-endian mono at the recording rate, matching the
        // byte order the loop builds.
        LameEncoder encoder = new LameEncoder(
                new javax.sound.sampled.AudioFormat(mSampleRate, 16, 1, true, false),
                BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        // Sized as 1.25 times the PCM byte count plus 7200, or more if the encoder asks for it;
        // for example, 4410 samples give 7200 + 8820 * 1.25 = 18225 bytes.
        byte[] mp3Buffer = new byte[Math.max(encoder.getMP3BufferSize(), (int) (7200 + buffer.length * 2 * 1.25))];

        boolean failed = false;
        // From here on, the finally block stops and releases the recorder and closes the encoder
        // and the file on every path, including the early returns.
        try {
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                send(MSG_ERROR_REC_START);
                // failed suppresses the close-error and stopped messages later on, so each run
                // reports only one error.
                failed = true;
                return;
            }
            // startRecording can return without throwing yet leave the recorder not recording, so
            // the state is checked as well.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                send(MSG_ERROR_REC_START);
                failed = true;
                return;
            }
            send(MSG_REC_STARTED);

            // Starting at 0 makes the first successful read send a volume message right away.
            long lastVolumeTime = 0;
            long startTime = System.currentTimeMillis();
            long samplesRead = 0;
            while (mIsRecording) {
                int readSize = audioRecord.read(buffer, 0, buffer.length);
                // A negative result is an AudioRecord error code; 0 means nothing was read, so the
                // loop just checks the flag again.
                if (readSize < 0) {
                    send(MSG_ERROR_AUDIO_RECORD);
                    failed = true;
                    break;
                } else if (readSize == 0) {
                    continue;
                }
                // 录音不会比时间走得快：读到的数据超前于经过的时间时等一等
                // （真机上 read 会阻塞，不会超前）
                samplesRead += readSize;
                // Compares audio time read with wall time elapsed: 8820 samples at 44100 Hz is 200
                // ms of audio, so after 150 ms have passed it sleeps 50 ms.
                long ahead = samplesRead * 1000 / mSampleRate - (System.currentTimeMillis() - startTime);
                if (ahead > 0) {
                    try {
                        Thread.sleep(ahead);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop without marking failure, so the audio
                        // recorded so far is flushed and the stopped message is still sent.
                        break;
                    }
                }
                long now = System.currentTimeMillis();
                // Throttles volume messages to at most one per 100 ms, whatever the read size.
                if (now - lastVolumeTime >= VOLUME_INTERVAL) {
                    lastVolumeTime = now;
                    sendVolume(buffer, readSize);
                }
                // Splits each sample into its low byte then its high byte, the little-endian order
                // the encoder's format declares; 0x1234 becomes 0x34, 0x12.
                for (int i = 0; i < readSize; i++) {
                    pcm[2 * i] = (byte) buffer[i];
                    pcm[2 * i + 1] = (byte) (buffer[i] >> 8);
                }
                int encResult;
                try {
                    // Only readSize * 2 bytes are valid, because the rest of pcm still holds data
                    // from earlier, longer reads.
                    encResult = encoder.encodeBuffer(pcm, 0, readSize * 2, mp3Buffer);
                } catch (RuntimeException e) {
                    // Encoder exceptions are folded into the negative-result path so they are
                    // reported as an encode error.
                    encResult = -1;
                }
                if (encResult < 0) {
                    send(MSG_ERROR_AUDIO_ENCODE);
                    failed = true;
                    break;
                }
                // A result of 0 is normal, since the encoder may hold input until it has enough
                // for a frame.
                if (encResult > 0) {
                    try {
                        output.write(mp3Buffer, 0, encResult);
                    } catch (IOException e) {
                        send(MSG_ERROR_WRITE_FILE);
                        failed = true;
                        break;
                    }
                }
            }

            // encodeFinish returns the data the encoder still holds so it can be written out; it
            // is skipped after a failure.
            if (!failed) {
                int flushResult = encoder.encodeFinish(mp3Buffer);
                if (flushResult < 0) {
                    send(MSG_ERROR_AUDIO_ENCODE);
                    failed = true;
                } else if (flushResult > 0) {
                    try {
                        output.write(mp3Buffer, 0, flushResult);
                    } catch (IOException e) {
                        send(MSG_ERROR_WRITE_FILE);
                        failed = true;
                    }
                }
            }
        } finally {
            try {
                // stop throws if recording never started, as on the early-return paths, so the
                // exception is ignored.
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
            encoder.close();
            try {
                output.close();
            } catch (IOException e) {
                // A close error is reported only when nothing else failed, which keeps one error
                // message per run.
                if (!failed) {
                    send(MSG_ERROR_CLOSE_FILE);
                    failed = true;
                }
            }
        }
        // Sent only after the file is closed, so the receiver can use the file as soon as it gets
        // the message.
        if (!failed) {
            send(MSG_REC_STOPPED);
        }
    }

    /**
     * 音量：20·log10(均方根) 减去 30，静音约为 0，说话约 30 到 50
     */
    private void sendVolume(short[] buffer, int readSize) {
        // The sum of squares is kept in double because an int would overflow after two full-scale
        // samples (32767 squared is about 1.07e9).
        double sum = 0;
        for (int i = 0; i < readSize; i++) {
            sum += (double) buffer[i] * buffer[i];
        }
        double rms = Math.sqrt(sum / readSize);
        // rms 1000 gives 20 * 3 - 30 = 30, and rms 32767 gives 90 - 30 = 60, the ceiling; rms of 1
        // or less counts as silence, which avoids taking the log of 0.
        int volume = rms > 1 ? (int) (20 * Math.log10(rms)) - 30 : 0;
        // rms from just above 1 to about 31 gives a negative value, which is clamped to 0.
        if (volume < 0) {
            volume = 0;
        }
        if (mHandler != null) {
            // The volume travels in arg1 of the message, and arg2 is always 0.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_VOLUME, volume, 0));
        }
    }

    /**
     * Called from the recording thread; the message is delivered on the Handler's own thread.
     */
    private void send(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }
}
