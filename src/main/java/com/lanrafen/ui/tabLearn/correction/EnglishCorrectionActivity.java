/*
 * Scores an English essay from an image that the user either shoots with the camera or picks from
 * the gallery. The image is decoded into the bitmap field, turned upright and shown. onRecognize
 * then makes two cloud calls in sequence: ehOcr reads the text from a Base64 JPEG of that bitmap,
 * and ECC grades that text. The grade lands in mData, and renderData copies its overall score,
 * category scores and sentence comments into the views. isLoading blocks both pick buttons while
 * recognition runs, and imageUri and imageAbsolutePath carry the camera's target file from launch
 * to result.
 */
package com.lanrafen.ui.tabLearn.correction;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.common.exception.TencentCloudSDKException;
import com.tencentcloudapi.ecc.v20181213.EccClient;
import com.tencentcloudapi.ecc.v20181213.models.CorrectData;
import com.tencentcloudapi.ecc.v20181213.models.ECCRequest;
import com.tencentcloudapi.ecc.v20181213.models.ECCResponse;
import com.tencentcloudapi.ecc.v20181213.models.EHOCRRequest;
import com.tencentcloudapi.ecc.v20181213.models.EHOCRResponse;
import com.lanrafen.R;
import com.lanrafen.config.AppConfig;
import com.lanrafen.data.SimpleObserver2;
import com.lanrafen.ui.activity.BaseActivity;
import com.lanrafen.ui.aiwriting.AiConfig;
import com.lanrafen.ui.widget.MyToast;
import com.lanrafen.ui.widget.popup.PermissionPop;
import com.white.progressview.HorizontalProgressView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

public class EnglishCorrectionActivity extends BaseActivity {
    @BindView(R.id.iv_container)
    ImageView imageView;
    @BindView(R.id.cpb_score)
    CircularProgressBar cpb_score;
    @BindView(R.id.tv_whole_score)
    TextView tv_whole_score;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.pb_content)
    HorizontalProgressView pb_content;
    @BindView(R.id.tv_sentence)
    TextView tv_sentence;
    @BindView(R.id.pb_sentence)
    HorizontalProgressView pb_sentence;
    @BindView(R.id.tv_structure)
    TextView tv_structure;
    @BindView(R.id.pb_structure)
    HorizontalProgressView pb_structure;
    @BindView(R.id.tv_word)
    TextView tv_word;
    @BindView(R.id.pb_word)
    HorizontalProgressView pb_word;
    @BindView(R.id.rcv_sentence)
    RecyclerView rcv_sentence;

    @BindView(R.id.ll_root)
    LinearLayout ll_root;
    /**
     * True from the start of onRecognize until its result or error arrives; while set, both pick
     * actions return at once.
     */
    boolean isLoading;
    /**
     * Camera output location, written by pickFromCamera and read back in onActivityResult once the
     * camera returns.
     */
    private Uri imageUri;
    /**
     * Current essay image, set in onActivityResult before onRecognize and encoded by getImgBase64,
     * so it must be non-null when recognition starts.
     */
    private Bitmap bitmap;
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    private static final int FROM_CAMERA = 1;
    private static final int FROM_LIBRARY = 2;
    /**
     * Path of the camera output file; ExifInterface is opened by this path while the pixels are
     * read through imageUri.
     */
    private String imageAbsolutePath;

    EnglishSentenceCommentsAdapter adapter;


    /**
     * Written on the IO thread inside onRecognize and read by renderData on the main thread after
     * the result is observed there; null when grading failed.
     */
    private CorrectData mData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_correction);
        setBack();
        setTitle("英语作文批改");
        // Binding must follow setContentView so the views exist, and initView must follow binding
        // because it uses rcv_sentence.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        adapter = new EnglishSentenceCommentsAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rcv_sentence.setLayoutManager(layoutManager);
        rcv_sentence.setAdapter(adapter);
    }

    /**
     * Example: an overall score of 87.6 shows "87" as text while the circular bar gets 87.6; each
     * category score is cut to an int by intValue for both its label and its bar.
     */
    private void renderData() {
        CorrectData data = mData;
        // ECC returns null when its SDK call fails, which ends here with the mismatch toast and no
        // views changed.
        if (data == null) {
            MyToast.showCenter(this, "内容不符!");
            return;
        }
        tv_whole_score.setText("" + data.getScore().intValue());
        cpb_score.setProgress(data.getScore());
        tv_content.setText("内容：" + data.getScoreCat().getContent().getScore().intValue());
        tv_sentence.setText("句子：" + data.getScoreCat().getSentences().getScore().intValue());
        tv_structure.setText("结构：" + data.getScoreCat().getStructure().getScore().intValue());
        tv_word.setText("词汇：" + data.getScoreCat().getWords().getScore().intValue());
        pb_content.setProgress(data.getScoreCat().getContent().getScore().intValue());
        pb_sentence.setProgress(data.getScoreCat().getSentences().getScore().intValue());
        pb_structure.setProgress(data.getScoreCat().getStructure().getScore().intValue());
        pb_word.setProgress(data.getScoreCat().getWords().getScore().intValue());

        // Replaces the sentence list wholesale with this result's comments array.
        adapter.setNewData(Arrays.asList(data.getSentenceComments()));
    }

    @OnClick(R.id.tv_camera)
    void checkPermissionBeforeCamera() {
        // Three paths: with the permission granted the camera opens at once; in audit mode an
        // explanation popup appears first and the system request runs only from its callback;
        // otherwise the system request runs directly. A denial does nothing.
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            pickFromCamera();
        } else if (AppConfig.getInstance().isAudit()) {
            PermissionPop.show(ll_root, "将向你请求相机权限", "用于拍照上传，如需使用AI批改，请允许开启",
                    (popup) -> {
                        new RxPermissions(this).request(Manifest.permission.CAMERA)
                                .subscribe(new SimpleObserver2<Boolean>() {
                                    @Override
                                    public void onNext(@NonNull Boolean aBoolean) {
                                        if (aBoolean) {
                                            pickFromCamera();
                                        }
                                    }
                                });
                    });
        } else {
            new RxPermissions(this).request(Manifest.permission.CAMERA)
                    .subscribe(new SimpleObserver2<Boolean>() {
                        @Override
                        public void onNext(@NonNull Boolean aBoolean) {
                            if (aBoolean) {
                                pickFromCamera();
                            }
                        }
                    });
        }
    }

    void pickFromCamera() {
        if (isLoading) {
            return;
        }
        // One fixed file in the external cache is reused: an earlier capture is deleted and an
        // empty file created, so the camera always writes to the same path.
        File outputImage = new File(getExternalCacheDir(), "image.jpg");
        imageAbsolutePath = outputImage.getAbsolutePath();
        // 判断是否存在文件
        if (outputImage.exists()) {
            // 删除旧的文件，重新插入新值
            outputImage.delete();
        }
        // A failure to create the file is swallowed and the camera is launched anyway.
        try {
            // 创建一个新文件
            outputImage.createNewFile();
        } catch (Exception e) {
        }
        // From Android 6.0 up the file is shared as a content URI through FileProvider, whose
        // authority must match a provider declared as package name plus ".myprovider"; older
        // versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 对于android6.0以上版本
            imageUri = FileProvider.getUriForFile(getApplicationContext(),
                    AppUtils.getAppPackageName() + ".myprovider", outputImage);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }

        // 启动相机，并设置回调
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera saves the full image to imageUri, so onActivityResult reads
        // that file rather than the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, FROM_CAMERA);
    }

    @OnClick(R.id.tv_library)
    void pickFromLibrary() {
        if (isLoading) {
            return;
        }
        // Same three-path permission flow as the camera, here for reading the gallery.
        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), FROM_LIBRARY);
        } else if (AppConfig.getInstance().isAudit()) {
            PermissionPop.show(ll_root, "将向你请求内部储存权限", "用于选择相册图片上传，如需使用AI批改，请允许开启",
                    (popup) -> {
                        new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(new SimpleObserver2<Boolean>() {
                                    @Override
                                    public void onNext(@NonNull Boolean aBoolean) {
                                        if (aBoolean) {
                                            startActivityForResult(new Intent(Intent.ACTION_PICK,
                                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), FROM_LIBRARY);
                                        }
                                    }
                                });
                    });
        } else {
            new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new SimpleObserver2<Boolean>() {
                        @Override
                        public void onNext(@NonNull Boolean aBoolean) {
                            if (aBoolean) {
                                startActivityForResult(new Intent(Intent.ACTION_PICK,
                                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), FROM_LIBRARY);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FROM_CAMERA && resultCode == RESULT_OK) {
            try {
                // Reading through the content resolver works for both the FileProvider URI and the
                // file URI.
                try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                int degree = 0;
                // Example: EXIF ORIENTATION_ROTATE_90 gives 90 and turns a 4000x3000 capture into
                // 3000x4000; any other orientation, flipped ones included, leaves degree at 0.
                ExifInterface exifInterface = new ExifInterface(imageAbsolutePath);
                //获取图片的旋转方向
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }

                // The camera image is always rebuilt through the matrix, even at 0 degrees; if
                // decoding gave null, the width lookup throws and lands in the catch below.
                Matrix matrix = new Matrix();
                matrix.setRotate(degree);
                // 生成一个新的bitmap
                this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(bitmap);
               onRecognize();
            } catch (Exception e) {
                // Any failure in stream, EXIF or bitmap handling ends in the retry toast without
                // starting recognition.
                Log.i("", "onActivityResult: ", e);
                MyToast.showCenter(this, "图片读取失败，请重新拍照！");
            }
        } else if (requestCode == FROM_LIBRARY && resultCode == RESULT_OK && data != null) {
            // 从相册得到的图片的处理
            Uri selectedImage = data.getData();
            // The gallery file path comes from the MediaStore "_data" column and the rotation from
            // its "orientation" column; only the first row is read.
            Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // 这个是获取到了图片的路径
                String picturePath = cursor.getString(cursor.getColumnIndex("_data"));
                String orientation = cursor.getString(cursor.getColumnIndex("orientation"));
                cursor.close();
                // Without a file path nothing is shown or recognised and no message appears.
                if (picturePath != null) {
                    bitmap = BitmapFactory.decodeFile(picturePath);
                    int degree = 0;
                    if (orientation != null && !"".equals(orientation)) {
                        // Example: an orientation of "90" rotates the image by 90 degrees; null,
                        // empty or "0" keep it as decoded.
                        degree = Integer.parseInt(orientation);
                    }
                    if (degree != 0) {
                        //旋转图片
                        Matrix m = new Matrix();
                        m.setRotate(degree); // 旋转angle度
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);//从新生成图片
                    }
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageBitmap(bitmap);
                    onRecognize();
                }
            }
        }
    }

    /**
     * OCR and scoring run one after the other on an IO thread, with scoring fed the OCR text.
     * isLoading is set before the work starts and cleared after the result is rendered or the
     * work fails. The "please wait" toast shows right after subscribing, before the work finishes.
     */
    void onRecognize() {
        isLoading = true;
        // Runs ehOcr and then ECC on the IO thread; the emitted empty string only signals
        // completion, while the grade itself travels through mData.
        Observable.create(emitter -> {
            String content = ehOcr();
            MyToast.showCenter(this, "已识别到内容，正在分析");
            mData = ECC(content);
            MyToast.showCenter(this, "分析结束");
            emitter.onNext("");
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver2<Object>() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        renderData();
                        isLoading = false;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        isLoading = false;
                    }
                });
        MyToast.showCenter(this, "正在识别请稍等!");
    }

    /**
     * Sends the OCR text for grading with credentials from AiConfig and an empty region string; on
     * an SDK exception it logs and returns null, which renderData reports as a content mismatch.
     */
    CorrectData ECC(String content) {
        try {
            Credential cred = new Credential(
                    AiConfig.getInstance().getSpeechSecretId(),
                    AiConfig.getInstance().getSpeechSecretKey());
            // 实例化要请求产品的client对象,clientProfile是可选的
            EccClient client = new EccClient(cred, "");
            // 实例化一个请求对象,每个接口都会对应一个request对象
            ECCRequest req = new ECCRequest();
            req.setContent(content);
            // 返回的resp是一个ECCResponse的实例，与请求对象对应
            ECCResponse resp = client.ECC(req);
            return resp.getData();
        } catch (TencentCloudSDKException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the essay text from the current bitmap; on an SDK exception it returns null, and
     * onRecognize still hands that null to ECC.
     */
    String ehOcr() {
        try {
            Credential cred = new Credential(AiConfig.getInstance().getSpeechSecretId(),
                    AiConfig.getInstance().getSpeechSecretKey());
            // 实例化要请求产品的client对象,clientProfile是可选的
            EccClient client = new EccClient(cred, "");
            // 实例化一个请求对象,每个接口都会对应一个request对象
            EHOCRRequest req = new EHOCRRequest();
            req.setImage(getImgBase64());
            req.setInputType(1l);
            // 返回的resp是一个EHOCRResponse的实例，与请求对象对应
            EHOCRResponse resp = client.EHOCR(req);
            return resp.getResultData().getContent();
        } catch (TencentCloudSDKException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100; Base64.DEFAULT wraps the encoded text into lines.
     */
    String getImgBase64() {
        ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
        return Base64.encodeToString(outputStream.toByteArray(),Base64.DEFAULT);
    }
}
