/*
 * Opens with a preview of the video and two bars measured in milliseconds. onCreate reads the
 * duration first and gives up through fail when the file has no tracks or can't be read. The done
 * button starts trim on its own thread. trim reads startMs and endMs from the bars and hands
 * success or the error back to the UI thread, where the result is set and the activity finishes.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.main.core.ui.BaseActivity;
import quarador.android01.a821nehasharma.R;
import timber.log.Timber;

/**
 * Trims the video at EXTRA_VIDEO_PATH to the part between the start and end bars and answers the
 * trimmed copy's TRIMMER_VIDEO_PATH; result 108 when the video can't be read or trimmed. Samples
 * are copied as they are (MediaExtractor to MediaMuxer), so the cut starts on the key frame at or
 * before the start.
 */
public class TrimmerActivity extends BaseActivity {

    /**
     * Set by fail, both when onCreate can't read the duration and when trim throws.
     */
    public static final int RESULT_TRIM_FAILED = 108;

    public String videoPath;
    /**
     * Progress of both bars is in milliseconds, from 0 to the duration, and either bar may lie
     * past the other.
     */
    public SeekBar startBar, endBar;
    public TextView rangeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trimmer);
        setupTitle(R.string.trim_video, true);
        videoPath = getIntent().getStringExtra("EXTRA_VIDEO_PATH");

        // Longest track duration in ms: KEY_DURATION is in microseconds, so 12,345,678 µs becomes
        // 12,345 ms.
        long durationMs = 0;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(videoPath);
            // A file without tracks would leave nothing to trim, so it fails the same way as an
            // unreadable one.
            if (extractor.getTrackCount() == 0) {
                throw new IOException("no tracks in " + videoPath);
            }
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationMs = Math.max(durationMs, format.getLong(MediaFormat.KEY_DURATION) / 1000);
                }
            }
        } catch (IOException | RuntimeException e) {
            fail(e);
            // Returning here leaves the bars and buttons unbound, since the activity is already
            // finishing.
            return;
        } finally {
            extractor.release();
        }

        startBar = findViewById(R.id.trimmer_start);
        endBar = findViewById(R.id.trimmer_end);
        rangeText = findViewById(R.id.trimmer_range);
        SeekBar.OnSeekBarChangeListener showRange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows seconds after ordering the two bars, e.g. 1500 ms and 4250 ms as 1.5 and
                // 4.25.
                rangeText.setText(getString(R.string.trim_range, startMs() / 1000f, endMs() / 1000f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(showRange);
        endBar.setOnSeekBarChangeListener(showRange);
        // The int cast holds for durations up to about 24 days in milliseconds.
        startBar.setMax((int) durationMs);
        endBar.setMax((int) durationMs);
        // The range starts as the whole video.
        endBar.setProgress((int) durationMs);

        VideoView video = findViewById(R.id.trimmer_video);
        video.setVideoPath(videoPath);
        video.start();

        findViewById(R.id.trimmer_done).setOnClickListener(v -> {
            // Disabled so a second tap can't start another trim; both outcomes finish the
            // activity, so it is never enabled again.
            v.setEnabled(false);
            new Thread(this::trim).start();
        });
    }

    private long startMs() {
        // min and max let the bars cross: start 8000 and end 3000 still trim from 3000 to 8000 ms.
        return Math.min(startBar.getProgress(), endBar.getProgress());
    }

    private long endMs() {
        return Math.max(startBar.getProgress(), endBar.getProgress());
    }

    /** Copies every track's samples from the start's key frame to the end into a new MP4. */
    private void trim() {
        long startUs = startMs() * 1000, endUs = endMs() * 1000;
        // A new name per run keeps earlier outputs from being overwritten.
        File out = new File(getCacheDir(), "trimmed_" + System.currentTimeMillis() + ".mp4");
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(videoPath);
            muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps each extractor track index to its muxer track index.
            int[] tracks = new int[extractor.getTrackCount()];
            long base = startUs;
            for (int i = 0; i < tracks.length; i++) {
                // Every track must be added before muxer.start, hence this separate first pass.
                tracks[i] = muxer.addTrack(extractor.getTrackFormat(i));
                extractor.selectTrack(i);
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                // base is the earliest key-frame time over all tracks, clamped at 0 because
                // getSampleTime gives -1 when no sample is left. With start 5000 ms, a video key
                // frame at 4.2 s and audio at 4.98 s, base is 4.2 s and the audio starts 0.78 s
                // into the output.
                base = Math.min(base, Math.max(0, extractor.getSampleTime()));
                extractor.unselectTrack(i);
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocateDirect(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Tracks are written one after the other, each from its own seek, rather than
            // interleaved.
            for (int i = 0; i < tracks.length; i++) {
                extractor.selectTrack(i);
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                buffer.clear();
                // Stops at the end of the track (negative size) or at the first sample after the
                // end.
                while ((info.size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= endUs) {
                    // info is reused across samples, and each sample fills the buffer from 0.
                    info.offset = 0;
                    info.presentationTimeUs = extractor.getSampleTime() - base;
                    // Keeps the key-frame flag so the muxer marks sync samples.
                    info.flags = extractor.getSampleFlags();
                    muxer.writeSampleData(tracks[i], buffer, info);
                    extractor.advance();
                    buffer.clear();
                }
                // Unselected so the next track's loop reads only its own samples.
                extractor.unselectTrack(i);
            }
            // The MP4 is complete only after stop.
            muxer.stop();
            runOnUiThread(() -> {
                setResult(RESULT_OK, new Intent().putExtra("TRIMMER_VIDEO_PATH", out.getPath()));
                finish();
            });
        } catch (IOException | RuntimeException e) {
            // fail touches the activity, so it runs on the UI thread.
            runOnUiThread(() -> fail(e));
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    private void fail(Exception e) {
        // Reached from onCreate on the UI thread and from trim through runOnUiThread.
        Timber.e(e, "trimming %s failed", videoPath);
        setResult(RESULT_TRIM_FAILED);
        finish();
    }
}
