/*
 * Lets the user edit a greeting text, pick a font, size and colour, then builds a greeting card
 * image from three downloaded template images and offers to save or share it. Pressing OK calls
 * downloadTemplates, which starts three downloads into the app's private "imageDir" folder. Each
 * download's finish bumps downloadCount, and the third one calls composeCard. composeCard stacks
 * header, text band and footer into resultBitmap, and showResultDialog lets saveImage write that
 * bitmap to the gallery and optionally share the saved Uri. The font fields (fontName, fontSize,
 * textColor) are shared by the editor listeners, measureTextHeight and drawText, so the measured
 * and drawn text match.
 */
package belmeren.ru.pozdravleniya;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PozdravCard extends BaseActivity {

    /**
     * Both storage permissions are requested together by requestStoragePermission whenever either
     * one is missing.
     */
    private static String[] storagePermissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};


    public Context context;
    public String cardId;
    public String headerUrl;
    public String repeateUrl;
    public String footerUrl;
    public String cardText;

    /**
     * Set to "imageDir" in onCreate; composeCard reads from the literal "imageDir", so the two
     * names must stay equal or the downloaded templates will not be found.
     */
    public String imageDirName;

    /**
     * Starts at 34, which equals the minimum 14 plus the seek bar's initial progress 20, so the
     * default matches the slider before it is touched.
     */
    int fontSize = 34;
    int textColor = Color.BLACK;
    /**
     * Written by composeCard and read by saveImage; it is never recycled here because the result
     * dialog keeps showing it and may save it again.
     */
    Bitmap resultBitmap = null;

    ProgressDialog progressDialog = null;
    public String fontName = "default";
    Dialog resultDialog = null;

    /**
     * Counts finished downloads (success or failure) since the last downloadTemplates reset;
     * reaching 3 triggers composition.
     */
    private int downloadCount = 0;

    Uri savedUri;


    /**
     * Copies the whole source into the destination through FileChannel.transferTo, overwriting any
     * existing destination file; used to move a downloaded temporary file into the app's image
     * folder.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        try {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }


    /**
     * Makes the saved JPEG visible to gallery apps: on Q and later it passes the Uri's path to
     * MediaScannerConnection, and on older versions it broadcasts a scan intent carrying the Uri.
     */
    private void scanMedia(Uri savedUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaScannerConnection.scanFile(context,
                    new String[]{savedUri.getPath()},
                    new String[]{"image/jpeg"},
                    null);
        } else {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(savedUri);
            sendBroadcast(mediaScanIntent);
        }

    }

    /**
     * Writes the bitmap as a quality-100 JPEG into DCIM/Camera, named "belmeren_" plus a
     * second-resolution timestamp, e.g. belmeren_2020-01-31_18-05-09. It returns false if the
     * output cannot be opened or closed. savedUri changes only once a stream is open, so a failed
     * attempt leaves the previous value.
     */
    private boolean saveBitmap(Bitmap bitmap) {
        OutputStream fOutputStream;

        Date date = new Date();
        String dateFormat = "yyyy-MM-dd_HH-mm-ss";
        SimpleDateFormat formatDate = new SimpleDateFormat(dateFormat);
        String nameFile = "belmeren_" + formatDate.format(date);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, nameFile);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
            // insert can return null; openOutputStream then throws, which the catch turns into a
            // false result.
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try {
                fOutputStream = resolver.openOutputStream(imageUri);
                savedUri = imageUri;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {

            // Before Q the file is written directly to public storage, which depends on the
            // storage permissions requested in onCreate.
            String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "Camera";

            File file = new File(imagesDir);

            if (!file.exists()) {
                // mkdir creates only the last path level; DCIM itself is assumed to exist.
                file.mkdir();
            }

            // Two saves within the same second produce the same name here, and the second
            // FileOutputStream overwrites the first file.
            File image = new File(imagesDir, nameFile + ".jpg");

            try {
                fOutputStream = new FileOutputStream(image);
                savedUri = Uri.fromFile(image);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);

        try {
            fOutputStream.flush();
            fOutputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }


    /**
     * Asks for both permissions with request code 1 only when at least one is not yet granted; it
     * does not wait for the user's answer.
     */
    public static void requestStoragePermission(Activity activity) {
        int writePermission = ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED ||
                readPermission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity, storagePermissions,
                    1);
        }
    }


    /**
     * Nulling the field lets the next showProgress create a fresh dialog instead of reusing a
     * dismissed one.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows an indeterminate progress dialog, reusing an existing one if it is still open. Because
     * it is cancelable, the user can dismiss it, but the downloads keep running and the result
     * dialog still appears when composition finishes.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this,
                    "Загрузка шаблона и формирование открытки",
                    "Подождите, пока загружается шаблон и формируется открытка", true);

        }

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                System.out.println("...cancel button is pressed");
            }
        });
        progressDialog.setCancelable(true);

    }


    /**
     * Builds a new untitled, transparent-background dialog around the composed bitmap. Its Save
     * button stores the image, and its Share button first saves it again so savedUri refers to a
     * fresh file. The share intent then carries that file with read permission granted to the
     * receiver.
     */
    public void showResultDialog(final Bitmap bmp) {
        dismissProgress();
        resultDialog = new Dialog(PozdravCard.this);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        resultDialog.setContentView(R.layout.activity_pozdrav_card_dialog);

        ImageView image = resultDialog.findViewById(R.id.imageView);
        image.setImageBitmap(bmp);
        image.setAdjustViewBounds(true);

        Button btnSave = resultDialog.findViewById(R.id.button_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage();
            }
        });

        Button btnShare = resultDialog.findViewById(R.id.button_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveImage()) {
                    final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
                    final Intent sendcard = new Intent(Intent.ACTION_SEND, savedUri);
                    sendcard.addFlags(takeFlags);
                    sendcard.setType("image/jpeg");
                    sendcard.putExtra(Intent.EXTRA_STREAM, savedUri);
                    startActivity(Intent.createChooser(sendcard, "Поделиться изображением"));
                }
            }
        });

        resultDialog.show();

    }

    /**
     * Downloads url into the handler's temporary file and copies it into the image folder as
     * locFileName; imagePath is not read. Because onFinish fires after onSuccess and after
     * onFailure, a failed download still counts toward the three needed to compose. composeCard
     * then reports the missing file with a toast.
     */
    public void downloadImage(String url, String imagePath, final String locFileName) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new FileAsyncHttpResponseHandler(this) {
            @Override
            public void onFinish() {
                // the card is composed once all three templates are counted
                downloadCount++;
                if (downloadCount == 3) {
                    composeCard(cardText);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Context c = new ContextWrapper(context);
                // Uses imageDirName so the copy lands where composeCard later reads it.
                File dir = c.getDir(imageDirName, Context.MODE_APPEND);
                File in = new File(dir, locFileName);
                // A copy error is only logged; composition still proceeds when the count reaches 3
                // and will show an error toast if the file is absent.
                try {
                    copyFile(file, in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Draws text centred on a mutable copy of src, returning the copy and leaving src itself
     * untouched. The layout width is the bitmap width minus an 8-pixel margin on each side, so x
     * is always 8. On a 600-pixel band the layout is 584 wide and x = (600 - 584) / 2 = 8. y
     * centres the text block vertically; when the band is exactly the measured text height, y is
     * 0.
     */
    public Bitmap drawText(Bitmap src, String text) {

        Bitmap.Config bitmapConfig = src.getConfig();

        // getConfig can return null for bitmaps whose config is not one of the public values;
        // ARGB_8888 is used then.
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        // Decoded and scaled bitmaps may be immutable, and a Canvas needs a mutable one, hence the
        // copy with isMutable true.
        src = src.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(src);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        if (!fontName.equals("default")) {
            Typeface font;
            font = Typeface.createFromAsset(getAssets(), fontName + ".ttf");
            paint.setTypeface(font);

        }

        paint.setColor(textColor);
        paint.setTextSize(fontSize);
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        int textWidth = canvas.getWidth() - 2 * 8;

        StaticLayout textLayout = new StaticLayout(text, paint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

        int textHeight = textLayout.getHeight();
        float x = (src.getWidth() - textWidth) / 2;
        float y = (src.getHeight() - textHeight) / 2;


        canvas.save();
        canvas.translate(x, y);
        textLayout.draw(canvas);
        canvas.restore();

        return src;
    }


    /**
     * Predicts the height drawText will need on the final 600-pixel card: it uses the same paint
     * settings and the same 584-pixel layout width, so both layouts wrap the text into the same
     * lines. Any change to font handling or margins must be made in both methods.
     */
    public int measureTextHeight(String text) {

        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        if (!fontName.equals("default")) {
            Typeface font;
            font = Typeface.createFromAsset(getAssets(), fontName + ".ttf");
            paint.setTypeface(font);

        }

        paint.setColor(textColor);
        paint.setTextSize(fontSize);
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        int textWidth = 600 - 2 * 8;


        StaticLayout textLayout = new StaticLayout(text, paint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

        int textHeight = textLayout.getHeight();

        return textHeight;

    }


    /**
     * Resets the completion counter and then fires the three downloads, whose completion order is
     * arbitrary. The local names header/repeate/footer plus cardId plus ".jpg" must match the
     * names composeCard opens.
     */
    public void downloadTemplates(String cardId, String urlImageHeader, String urlImageRepeate, String urlImageFooter) {
        downloadCount = 0;

        Context c = new ContextWrapper(context);
        File dir = c.getDir(imageDirName, Context.MODE_APPEND);

        if (!dir.exists()) {
            if (!dir.mkdirs())
                Toast.makeText(getApplicationContext(), "Невозможно создать локальную папку в дирректории приложения", Toast.LENGTH_LONG).show();
        }


        downloadImage(urlImageHeader, dir.getName() + "/header" + cardId + ".jpg", "header" + cardId + ".jpg");
        downloadImage(urlImageRepeate, dir.getName() + "/repeate" + cardId + ".jpg", "repeate" + cardId + ".jpg");
        downloadImage(urlImageFooter, dir.getName() + "/footer" + cardId + ".jpg", "footer" + cardId + ".jpg");

    }


    /**
     * Decodes the three templates and scales header and footer to 600 pixels wide, keeping their
     * aspect ratios. The middle band gets exactly the measured text height. Example: header
     * 1200x400 becomes 600x200, footer 1200x300 becomes 600x150, and with text 120 high the card
     * is 600x470. The repeat band is stretched to 600x120 at y=200, and the footer sits at y=320.
     */
    public void composeCard(String cardText) {

        // FileNotFoundException is an IOException, so a template that never arrived is handled by
        // the catch blocks below: a toast, the progress dialog closes and nothing is composed.
        File dir = new ContextWrapper(this).getDir("imageDir", Context.MODE_PRIVATE);

        Bitmap bmpHeader;
        try {
            File path = new File(dir, "header" + cardId + ".jpg");
            FileInputStream in = new FileInputStream(path);
            bmpHeader = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Ошибка загрузки шаблона для открытки из интернета", Toast.LENGTH_LONG).show();
            dismissProgress();
            return;
        }

        Bitmap bmpRepeate;
        try {
            File path = new File(dir, "repeate" + cardId + ".jpg");
            FileInputStream in = new FileInputStream(path);
            bmpRepeate = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Ошибка загрузки шаблона для открытки из интернета", Toast.LENGTH_LONG).show();
            dismissProgress();
            return;
        }

        Bitmap bmpFooter;
        try {
            File path = new File(dir, "footer" + cardId + ".jpg");
            FileInputStream in = new FileInputStream(path);
            bmpFooter = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Ошибка загрузки шаблона для открытки из интернета", Toast.LENGTH_LONG).show();
            dismissProgress();
            return;
        }

        int height = measureTextHeight(cardText);
        int width = bmpHeader.getWidth();

        // 600 must match the width measureTextHeight assumes, otherwise the text band height would
        // not fit the wrapped text.
        int WIDTH = 600;
        float ratio = (float) bmpHeader.getWidth() / (float) bmpHeader.getHeight();
        int headerHeight = Math.round((float) WIDTH / ratio);
        bmpHeader = Bitmap.createScaledBitmap(bmpHeader, WIDTH, headerHeight, true);

        ratio = (float) bmpFooter.getWidth() / (float) bmpFooter.getHeight();
        int footerHeight = Math.round((float) WIDTH / ratio);
        bmpFooter = Bitmap.createScaledBitmap(bmpFooter, WIDTH, footerHeight, true);
        width = WIDTH;
        height = height + bmpHeader.getHeight() + bmpFooter.getHeight();

        resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);


        drawBitmapAt(resultBitmap, bmpHeader, 0, 0);

        // height - headerHeight - footerHeight equals the measured text height, because height was
        // set to text plus the two scaled template heights.
        bmpRepeate = Bitmap.createScaledBitmap(bmpRepeate, WIDTH, height - headerHeight - footerHeight, true);
        bmpRepeate = drawText(bmpRepeate, cardText);

        drawBitmapAt(resultBitmap, bmpRepeate, 0, headerHeight);
        // headerHeight + height - headerHeight - footerHeight simplifies to height - footerHeight,
        // placing the footer flush with the bottom edge.
        drawBitmapAt(resultBitmap, bmpFooter, 0, headerHeight + height - headerHeight - footerHeight);

        showResultDialog(resultBitmap);

        // The template pieces are already copied into resultBitmap, so they can be released;
        // resultBitmap stays alive for the dialog and for saving.
        bmpRepeate.recycle();
        bmpFooter.recycle();
        bmpHeader.recycle();

    }

    /**
     * Draws src onto dst at the given offset with bitmap filtering; each call wraps dst in a new
     * Canvas, so dst must be mutable, as composeCard's createBitmap result is.
     */
    public void drawBitmapAt(Bitmap dst, Bitmap src, int x, int y) {
        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, x, y, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * Saves resultBitmap, shows a success or error toast, and triggers a media scan of savedUri
     * only when the write succeeded; the result lets the share button skip sharing after a failed
     * save.
     */
    public boolean saveImage() {


        if (saveBitmap(resultBitmap)) {
            Toast.makeText(getApplicationContext(), "Открытка успешно сохранена", Toast.LENGTH_LONG).show();

            scanMedia(savedUri);

            return true;
        } else {
            Toast.makeText(getApplicationContext(), "Ошибка!!! При сохранения открытки", Toast.LENGTH_LONG).show();
            return false;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pozdrav_card);
        Toolbar toolbarcard = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbarcard);

        // Asked on every creation so that pre-Q saves to public DCIM can succeed later.
        PozdravCard.requestStoragePermission(this);

        imageDirName = "imageDir";
        // context and imageDirName must be set here, before the OK button can start any download
        // that uses them.
        context = this;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        cardText = getIntent().getStringExtra("text");
        headerUrl = getIntent().getStringExtra("header");
        repeateUrl = getIntent().getStringExtra("repeate");
        footerUrl = getIntent().getStringExtra("footer");
        cardId = getIntent().getStringExtra("id");
        String strColor = getIntent().getStringExtra("text_color");

        // An empty "text_color" keeps black; otherwise Color.parseColor expects a form such as
        // #RRGGBB or #AARRGGBB and throws IllegalArgumentException on anything it cannot parse.
        if (!strColor.equals("")) {
            textColor = Color.parseColor(strColor);
        }


        EditText editText;
        editText = findViewById(R.id.editText);
        editText.setText(cardText);


        Button btnOK = findViewById(R.id.button);
        btnOK.requestFocus();
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = findViewById(R.id.editText);
                // The edited text is captured at press time, so later edits need another OK press
                // to change the card.
                cardText = editText.getText().toString();
                showProgress();
                downloadTemplates(cardId, headerUrl, repeateUrl, footerUrl);
            }
        });


        SeekBar seekBar;
        TextView seekBarTextView;
        seekBarTextView = (TextView) findViewById(R.id.seekBarFontSizeValue);
        seekBar = (SeekBar) findViewById(R.id.seekBarFontSize);
        // Progress 0..40 maps to font sizes 14..54; the listener is attached after
        // setProgress(20), so the label is not filled in until the first change.
        seekBar.setMax(40);
        seekBar.setProgress(20);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int MinFontSize = 14;
                fontSize = MinFontSize + i;
                seekBarTextView.setText(" Размер шрифта: " + Integer.toString(fontSize) + " pt");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        Spinner spinner;
        spinner = (Spinner) findViewById(R.id.spinnerFontList);
        spinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position indexes R.array.fontlist; every entry other than "default"
                // must have a matching "<name>.ttf" in assets, because the editor preview,
                // measureTextHeight and drawText all load it from there.
                String[] fontlistValues = getResources().getStringArray(R.array.fontlist);
                fontName = fontlistValues[i];

                TextView textView = findViewById(R.id.editText);

                if (fontName.equals("default")) {
                    textView.setTypeface(Typeface.DEFAULT);
                } else {
                    textView.setTypeface(Typeface.createFromAsset(getAssets(), fontName + ".ttf"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * The lifecycle overrides below only call the base class and add no behaviour of their own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
