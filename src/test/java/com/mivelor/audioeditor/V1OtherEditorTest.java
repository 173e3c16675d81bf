/*
 * Drives the editor activity on synthetic audio to check that saving keeps exactly the frames or
 * samples whose start time falls in the half-open range [start, end) set on the two seek bars, in
 * milliseconds, and returns the new file with its length in seconds. Static helpers build an MP3
 * from frames that share one fixed header and carry their frame index in every payload byte, write
 * it to the app's files directory and open the editor on its path. The M4A case instead supplies
 * samples through Robolectric's media extractor shadow for an empty file. Each test reads the
 * saved file back and checks its size and the index bytes at the cut's edges.
 */
package com.mivelor.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;

import com.dalvanix.voicerecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class V1OtherEditorTest {
    /** MPEG-1 layer III, 128 kbit/s, 44.1 kHz, no padding: 417 bytes and 1152 samples a frame. */
    public static final int FRAME = 417;

    /**
     * Builds an MP3 of frames 0 to frames-1. With withTags it is first prefixed by 16 bytes of
     * ID3v2 tag and by one extra copy of frame 0 marked "Xing", and the first test expects the
     * editor to drop both from the time and from the output.
     */
    public static byte[] mp3(int frames, boolean withTags) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (withTags) {
            // ID3v2 tag with 6 bytes of body, then a Xing header frame
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 6, 1, 2, 3, 4, 5, 6}, 0, 16);
            byte[] xing = frame(0);
            System.arraycopy("Xing".getBytes(), 0, xing, 36, 4);
            out.write(xing, 0, FRAME);
        }
        for (int i = 0; i < frames; i++) out.write(frame(i), 0, FRAME);
        return out.toByteArray();
    }

    /**
     * Each frame is the four-byte header the FRAME javadoc describes, followed by FRAME - 4 bytes
     * all equal to index, so byte 4 of any frame tells which frame it was; since index is cast to
     * a byte, it reads back unchanged only below 128.
     */
    public static byte[] frame(int index) {
        byte[] f = new byte[FRAME];
        java.util.Arrays.fill(f, (byte) index);
        // The header is written after the fill so that the fill cannot overwrite it.
        f[0] = (byte) 0xFF;
        f[1] = (byte) 0xFB;
        f[2] = (byte) 0x90;
        f[3] = (byte) 0xC4;
        return f;
    }

    /**
     * The file goes into the Robolectric application's files directory, replacing any earlier file
     * of that name.
     */
    public static File write(String name, byte[] data) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /**
     * Passes the file's absolute path as the intent's data URI and runs the activity through its
     * full setup before returning it.
     */
    public static RingdroidEditActivity open(File file) {
        return Robolectric.buildActivity(RingdroidEditActivity.class,
                new Intent().setData(Uri.parse(file.getAbsolutePath()))).setup().get();
    }

    public static byte[] read(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void mp3CutKeepsTheWholeFramesBetweenStartAndEnd() throws Exception {
        RingdroidEditActivity editor = open(write("memo.mp3", mp3(100, true)));
        // 100 frames of 26.12 ms; the tag and the Xing frame add no time
        assertEquals(2612, editor.endBar.getMax());
        // Each frame lasts 1152 / 44100 s, and the bar max 2612 is 2612.2 ms cut down. Frame i
        // starts at i × 26.122 ms: frame 38 at 992.6 ms is before 1000, frame 39 at 1018.8 ms is
        // the first kept, frame 76 at 1985.3 ms is the last, and frame 77 at 2011.4 ms is past
        // 2000.
        editor.startBar.setProgress(1000);
        editor.endBar.setProgress(2000);
        // Saving is expected to finish with RESULT_OK and an intent whose data is the path of the
        // cut, named after the source with _cut added.
        editor.findViewById(R.id.audio_editor_save).performClick();

        ShadowActivity shadow = shadowOf(editor);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        File cut = new File(shadow.getResultIntent().getData().getPath());
        assertEquals("memo_cut.mp3", cut.getName());
        // frames 39 to 76 start within [1000 ms, 2000 ms)
        byte[] data = read(cut);
        // Exactly 38 whole frames, so neither the ID3 tag nor the Xing frame is copied; byte 4 of
        // the first and last frame gives their indexes.
        assertEquals(38 * FRAME, data.length);
        assertEquals(39, data[4]);
        assertEquals(76, data[37 * FRAME + 4]);
        // The duration extra is in seconds: 38 × 1152 / 44100 = 0.9927.
        assertEquals(38 * 1152 / 44100.0,
                shadow.getResultIntent().getDoubleExtra("audio_editor_cut_duration", 0), 1e-3);
    }

    @Test
    public void m4aCutCopiesTheSamplesBetweenStartAndEnd() throws Exception {
        // The file on disk is empty; the extractor shadow, keyed by this path, supplies the track,
        // so the editor has to read the samples through the media extractor.
        File source = write("talk.m4a", new byte[0]);
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 100);
        byte[] samples = new byte[100 * 100];
        // Byte i holds i / 100, so each 100-byte block carries its own index, and the asserts
        // count each block as one AAC frame of 1024 samples.
        for (int i = 0; i < samples.length; i++) samples[i] = (byte) (i / 100);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getAbsolutePath()), format, samples);

        RingdroidEditActivity editor = open(source);
        // 100 AAC frames of 1024 samples
        assertEquals(2321, editor.endBar.getMax());
        // Frames last 1024 / 44100 s = 23.22 ms, so 100 give 2321.9 ms, cut to 2321. Frame 43
        // starts at 998.5 ms and frame 87 at 2020.2 ms, which leaves frames 44 to 86: 43 blocks of
        // 100 bytes.
        editor.startBar.setProgress(1000);
        editor.endBar.setProgress(2000);
        editor.findViewById(R.id.audio_editor_save).performClick();

        Intent result = shadowOf(editor).getResultIntent();
        byte[] data = read(new File(result.getData().getPath()));
        // samples 44 to 86 start within [1000 ms, 2000 ms)
        assertEquals(43 * 100, data.length);
        assertEquals(44, data[0]);
        // 43 × 1024 / 44100 = 0.9985 s.
        assertEquals(43 * 1024 / 44100.0, result.getDoubleExtra("audio_editor_cut_duration", 0), 1e-3);
    }

    @Test
    public void cancelAndAnEmptyRangeReturnNothing() throws Exception {
        // 10 frames last about 261 ms, so both bar positions fit. A start of 200 after an end of
        // 100 gives an empty range, and save must then leave the editor open.
        RingdroidEditActivity editor = open(write("short.mp3", mp3(10, false)));
        editor.startBar.setProgress(200);
        editor.endBar.setProgress(100);
        editor.findViewById(R.id.audio_editor_save).performClick();
        assertEquals(false, editor.isFinishing());

        // Cancel must finish the editor with RESULT_CANCELED and no result intent.
        editor.findViewById(R.id.audio_editor_cancel).performClick();
        assertEquals(true, editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertNull(shadowOf(editor).getResultIntent());
    }
}
