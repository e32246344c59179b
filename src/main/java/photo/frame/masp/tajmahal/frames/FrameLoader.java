/*
 * Lists the frames asset folder, sorts the names so the order is stable, and decodes each file
 * into a bitmap, holding all of them in memory at once. Each stream is closed in finally, even
 * when decoding throws.
 */
package photo.frame.masp.tajmahal.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.NoSuchPaddingException;

/**
 * Loads the frame pictures, plain image files under assets/frames, in name order.
 */
public class FrameLoader {

    static final String FOLDER = "frames";

    public static ArrayList<Bitmap> load(Context context) throws IOException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException {
        String[] names = context.getAssets().list(FOLDER);
        // Names sort character by character, so frame10 comes before frame2.
        Arrays.sort(names);
        ArrayList<Bitmap> frames = new ArrayList<>();
        for (String name : names) {
            InputStream in = context.getAssets().open(FOLDER + "/" + name);
            try {
                // decodeStream gives null for a file it cannot decode, and that null is added to
                // the list as it is.
                frames.add(BitmapFactory.decodeStream(in));
            } finally {
                in.close();
            }
        }
        return frames;
    }
}
