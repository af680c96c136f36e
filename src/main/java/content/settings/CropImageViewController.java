/*
 * Loads the image whose Uri comes in the launching intent, shows it in a crop view, and on the
 * crop button saves the cropped bitmap as profile.jpg in the app's private imageDir directory.
 * Loading uses a bounds-only decode and calculateInSampleSize to reduce large images before the
 * real decode, with a content-resolver fallback. The caller gets RESULT_OK with a "Result" extra
 * after observers are sent "ImageCropped", or RESULT_CANCELED when loading, cropping or saving
 * fails. The permission and launcher callbacks only show toasts.
 */
package content.settings;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.isseiaoki.simplecropview.CropImageView;
import com.ixvivex.drawpath.R;

import drawpath.Layout;
import drawpath.Statics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import observer.DPSubscription;

public class CropImageViewController extends Layout {

    private Bitmap selectedImage;
    /**
     * Request code matched by onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        TitleText.setText(getString(R.string.title_activity_crop_image));

        Uri uri = getIntent().getData();
        // Resolves the content Uri to a file path through MediaStore. When that yields null, both
        // decodes use the Uri's own path instead.
        String path = getRealPathFromURI(this.getApplicationContext(), uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight, without allocating pixels. That lets
        // calculateInSampleSize pick a reduction before the real decode below.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path == null ? uri.getPath() : path, options);
        options.inSampleSize = calculateInSampleSize(options, 640, 640);
        options.inJustDecodeBounds = false;
        selectedImage = BitmapFactory.decodeFile(path == null ? uri.getPath() : path, options);

        // File decoding failed, so the full-size bitmap is requested from the content resolver. An
        // exception there leaves selectedImage null, and the next check closes the screen with
        // RESULT_CANCELED.
        if (selectedImage == null)
        {
            try {
                selectedImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if(selectedImage == null)
        {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return;
        }

        final CropImageView cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        final ImageView croppedImageView = (ImageView)findViewById(R.id.croppedImageView);
        cropImageView.setImageBitmap(selectedImage);
        // The minimum frame size is taken in dp, so 320 px is converted to dp first. The crop view
        // is made as tall as the screen minus 200 dp converted to pixels.
        cropImageView.setMinFrameSizeInDp((int)Statics.PxToDp(320.0F));
        cropImageView.getLayoutParams().height = (int) Statics.ScreenHeightInPx - Statics.DpToPx(200.0);

        Button crop_button = (Button) findViewById(R.id.crop_button);
        crop_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {

                    Bitmap croppedImage = cropImageView.getCroppedBitmap();
                    croppedImageView.setImageBitmap(croppedImage);
                    Statics.log("PHOTO", "width:" + croppedImage.getWidth() + " height: " + croppedImage.getHeight());

                    // Only the width is checked, and both targets are square. A crop 900 wide
                    // becomes 640x640, one 200 wide becomes 320x320, and one 500 wide is kept as
                    // it is.
                    if (croppedImage.getWidth() > 640)
                        croppedImage = Bitmap.createScaledBitmap(croppedImage, 640, 640, true);

                    if (croppedImage.getWidth() < 320)
                        croppedImage = Bitmap.createScaledBitmap(croppedImage, 320, 320, true);

                    Statics.log("PHOTO", "width:" + croppedImage.getWidth() + " height: " + croppedImage.getHeight());
                    // saveToInternalStorage turns any write failure into a RuntimeException. The
                    // catch below turns that into RESULT_CANCELED, so the success steps after the
                    // try are skipped.
                    saveToInternalStorage(croppedImage);
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                    return;
                }
                // This runs only when cropping and saving succeeded; otherwise the caller gets
                // RESULT_CANCELED.
                DPSubscription.getInstance().notifyObservers("ImageCropped");
                Intent intent = new Intent();
                intent.putExtra("Result", "Done");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Overwrites profile.jpg in the private imageDir directory and returns that directory's path;
     * the crop handler ignores the return value. The data is written as PNG, so the quality value
     * of 100 has no effect. A false return from compress is raised as an IOException, which is
     * rethrown wrapped in a RuntimeException.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, "profile.jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to
            // the OutputStream
            if (!bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos))
                throw new IOException("Image could not be written");
            Log.w("DEVDEV", "SAVED to internal storage");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Callback for a launcher using the StartActivityForResult contract. On Android 11 and later
     * it only shows a toast when all-files storage access is still not granted; otherwise it does
     * nothing.
     */
    private ActivityResultLauncher storageActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult o) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            Toast.makeText(CropImageViewController.this, "Storage Permissions Denied", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // An empty result array or a denied first permission shows a toast. A grant needs
                // no further action here.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(getApplicationContext(), "Yetki alınamadı..!", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    /**
     * Reads the MediaStore DATA column from the first row of a query on the Uri. Any failure, such
     * as a null cursor or a missing column, is swallowed and yields null, which onCreate treats as
     * "decode uri.getPath()". The cursor is closed on every path.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Returns the largest power of two that keeps both halved dimensions above the requested size.
     * For 3000x2000 with 640x640, the halves are 1500 and 1000. Both exceed 640, so the value
     * becomes 2; then 1000/2 = 500 is not above 640, so the loop stops. The decode is therefore
     * 1500x1000. An image within 640 on both sides keeps 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth){
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
