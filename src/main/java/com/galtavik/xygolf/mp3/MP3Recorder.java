package com.galtavik.xygolf.mp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.util.FileUtils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone (mono, 16 bit) and encodes it to MP3 into the given file on a worker
 * thread, with the pure-Java LAME encoder. Messages to the handler: 1 started, 5 level (arg1, in
 * dB), 7 cancel state changed (obj Boolean), 2 stopped (arg1 seconds; the file is complete),
 * 6 cancelled (file deleted), and the errors -1 buffer/sample rate, -2 create file, -3 start
 * recorder, -4 read, -5 encode, -6 write, -7 close, -8 too short (file deleted). Recording ends
 * by itself after AppConfig.MAX_RECORDER_TIME seconds.
 */
public class MP3Recorder {

	private static final int MSG_REC_STARTED = 1;
	private static final int MSG_REC_STOPPED = 2;
	private static final int MSG_REC_LEVEL = 5;
	private static final int MSG_REC_CANCELED = 6;
	private static final int MSG_REC_CANCEL_CHANGED = 7;
	private static final int MSG_ERROR_GET_MIN_BUFFERSIZE = -1;
	private static final int MSG_ERROR_CREATE_FILE = -2;
	private static final int MSG_ERROR_REC_START = -3;
	private static final int MSG_ERROR_AUDIO_RECORD = -4;
	private static final int MSG_ERROR_AUDIO_ENCODE = -5;
	private static final int MSG_ERROR_WRITE_FILE = -6;
	private static final int MSG_ERROR_CLOSE_FILE = -7;
	private static final int MSG_ERROR_TOO_SHORT = -8;

	/** voice: mono, 32 kbit/s */
	private static final int BIT_RATE = 32;
	/** level messages at most this often (ms) */
	private static final int LEVEL_INTERVAL = 100;
	private static final int MIN_DURATION_MS = 1000;

	private final String filePath;
	private final int sampleRate;
	private Handler handler;
	private volatile boolean isPreParing = false;
	private volatile boolean isRecording = false;
	private volatile boolean isCancel = false;
	private volatile boolean cancelRecorder = false;

	public MP3Recorder(String filePath, int sampleRate) {
		this.filePath = filePath;
		this.sampleRate = sampleRate;
	}

	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean isRecording() {
		return isRecording;
	}

	public boolean isPreParing() {
		return isPreParing;
	}

	public boolean isCancel() {
		return isCancel;
	}

	/** The finger is in (true) or out of the cancel zone; a stop while in it discards the take. */
	public void setCancel(boolean cancel) {
		if (cancel != isCancel) {
			isCancel = cancel;
			send(MSG_REC_CANCEL_CHANGED, 0, Boolean.valueOf(cancel));
		}
	}

	/** Released before the recording really started: it stops and discards the take. */
	public void setCancelRecorder(boolean cancel) {
		cancelRecorder = cancel;
	}

	/** A running recording is stopped as cancelled; one still preparing drops itself. */
	public void cancel() {
		if (!isPreParing() && isRecording()) {
			setCancel(true);
			stop();
		} else {
			setCancelRecorder(true);
		}
	}

	public void start() {
		if (isPreParing || isRecording) {
			return;
		}
		isPreParing = true;
		cancelRecorder = false;
		isCancel = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		}, "MP3Recorder").start();
	}

	public void stop() {
		isRecording = false;
	}

	private void send(int what, int arg1, Object obj) {
		if (handler != null) {
			handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
		}
	}

	private void fail(int what) {
		isPreParing = false;
		isRecording = false;
		send(what, 0, null);
	}

	private void record() {
		int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (minBufferSize <= 0) {
			fail(MSG_ERROR_GET_MIN_BUFFERSIZE);
			return;
		}
		// room for 100 ms, and never less than the recorder needs
		int bufferSize = Math.max(minBufferSize * 2, sampleRate / 10 * 2);
		AudioRecord audioRecord;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		} catch (Exception e) {
			e.printStackTrace();
			fail(MSG_ERROR_REC_START);
			return;
		}
		FileOutputStream output;
		File file = new File(filePath);
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			output = new FileOutputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
			audioRecord.release();
			fail(MSG_ERROR_CREATE_FILE);
			return;
		}
		LameEncoder encoder;
		try {
			encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(sampleRate, 16, 1, true, false),
					BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		} catch (RuntimeException e) {
			e.printStackTrace();
			audioRecord.release();
			FileUtils.closeQuietly(output);
			file.delete();
			fail(MSG_ERROR_AUDIO_ENCODE);
			return;
		}
		try {
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			audioRecord.release();
			encoder.close();
			FileUtils.closeQuietly(output);
			file.delete();
			fail(MSG_ERROR_REC_START);
			return;
		}
		if (cancelRecorder) {
			audioRecord.stop();
			audioRecord.release();
			encoder.close();
			FileUtils.closeQuietly(output);
			file.delete();
			isPreParing = false;
			send(MSG_REC_CANCELED, 0, null);
			return;
		}
		isRecording = true;
		isPreParing = false;
		send(MSG_REC_STARTED, 0, null);

		long startTime = System.currentTimeMillis();
		long lastLevelTime = 0;
		byte[] pcm = new byte[bufferSize];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		int chunk = encoder.getPCMBufferSize();
		int error = 0;
		while (isRecording) {
			if (cancelRecorder || System.currentTimeMillis() - startTime >= AppConfig.MAX_RECORDER_TIME * 1000L) {
				break;
			}
			int read = audioRecord.read(pcm, 0, pcm.length);
			if (read < 0) {
				error = MSG_ERROR_AUDIO_RECORD;
				break;
			}
			if (read == 0) {
				continue;
			}
			long now = System.currentTimeMillis();
			if (now - lastLevelTime >= LEVEL_INTERVAL) {
				lastLevelTime = now;
				send(MSG_REC_LEVEL, level(pcm, read), null);
			}
			error = encode(encoder, pcm, read, chunk, mp3, output);
			if (error != 0) {
				break;
			}
		}
		isRecording = false;
		int duration = (int) ((System.currentTimeMillis() - startTime + 500) / 1000);
		boolean shortTake = System.currentTimeMillis() - startTime < MIN_DURATION_MS;
		try {
			audioRecord.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		audioRecord.release();
		if (error == 0) {
			int flushed = encoder.encodeFinish(mp3);
			if (flushed < 0) {
				error = MSG_ERROR_AUDIO_ENCODE;
			} else if (flushed > 0) {
				try {
					output.write(mp3, 0, flushed);
				} catch (IOException e) {
					e.printStackTrace();
					error = MSG_ERROR_WRITE_FILE;
				}
			}
		}
		encoder.close();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (error == 0) {
				error = MSG_ERROR_CLOSE_FILE;
			}
		}
		if (error != 0) {
			file.delete();
			send(error, 0, null);
		} else if (isCancel || cancelRecorder) {
			file.delete();
			send(MSG_REC_CANCELED, 0, null);
		} else if (shortTake) {
			file.delete();
			send(MSG_ERROR_TOO_SHORT, 0, null);
		} else {
			send(MSG_REC_STOPPED, duration, null);
		}
	}

	/** encodes the read bytes in pieces the encoder takes, writing what it gives; 0 or an error code */
	private int encode(LameEncoder encoder, byte[] pcm, int length, int chunk, byte[] mp3, FileOutputStream output) {
		for (int offset = 0; offset < length; offset += chunk) {
			int encoded;
			try {
				encoded = encoder.encodeBuffer(pcm, offset, Math.min(chunk, length - offset), mp3);
			} catch (RuntimeException e) {
				e.printStackTrace();
				return MSG_ERROR_AUDIO_ENCODE;
			}
			if (encoded < 0) {
				return MSG_ERROR_AUDIO_ENCODE;
			}
			if (encoded > 0) {
				try {
					output.write(mp3, 0, encoded);
				} catch (IOException e) {
					e.printStackTrace();
					return MSG_ERROR_WRITE_FILE;
				}
			}
		}
		return 0;
	}

	/** loudness of 16-bit little-endian samples in dB above one step (full scale is about 90) */
	private static int level(byte[] pcm, int length) {
		long sum = 0;
		int samples = length / 2;
		for (int i = 0; i + 1 < length; i += 2) {
			int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
			sum += (long) sample * sample;
		}
		if (samples == 0 || sum == 0) {
			return 0;
		}
		return (int) (10 * Math.log10((double) sum / samples));
	}
}
