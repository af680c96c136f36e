/*
 * Drives the avatar flow from the profile settings through a gallery pick, which the test answers
 * with a blank 480×360 PNG, then through the crop screen and back to the avatar picker. It then
 * compares the bytes of the app's saved profile.jpg with what the server's avatar url returns, and
 * checks the crop's width.
 */
package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.ixvivex.drawpath.R;
import content.settings.CropImageViewController;
import content.settings.SelectAvatarViewController;
import content.settings.SettingsProfileViewController;
import drawpath.DPUser;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Test;

/**
 * From the profile settings the user picks a photo in the gallery, crops it to a square and
 * the app uploads it; the server keeps it and the profile's avatar url serves it.
 */
public class AvatarPhotoTest extends GuestAppTest {
    @Test
    public void aCroppedPhotoBecomesTheAvatar() throws Exception {
        menu("Ada");
        device.click(R.id.settingsBtn);
        device.click(R.id.btnEditProfile);
        device.click(R.id.uploadImage);
        device.waitFor(SelectAvatarViewController.class, 5000);
        device.click(R.id.changeIcon);
        // The change-icon button leaves the app with a GET_CONTENT intent, so the test plays the
        // gallery itself.
        assertEquals(Intent.ACTION_GET_CONTENT, device.outside.get(0).getAction());
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Answers that intent the way a gallery would, with the temp file's uri.
        device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        device.waitFor(CropImageViewController.class, 5000);
        device.click(R.id.crop_button);
        device.waitFor(SelectAvatarViewController.class, 5000);
        String done = device.top().getString(R.string.settings_profil_updated);
        device.until(() -> device.texts().contains(done), 10000);

        // Mode 0 is MODE_PRIVATE: the cropped file lies in the app's own imageDir.
        File cropped = new File(device.top().getDir("imageDir", 0), "profile.jpg");
        try (InputStream in = new URL(server.player(DPUser.getInstance().UserId).avatarUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }
        // A square crop of a 480×360 photo can be at most 360 on a side, its shorter edge.
        assertEquals(360, ImageIO.read(cropped).getWidth());
        device.click(R.id.skipThisStep);
        device.waitFor(SettingsProfileViewController.class, 5000);
    }
}
