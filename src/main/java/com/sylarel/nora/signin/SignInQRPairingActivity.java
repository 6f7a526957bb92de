/*
 * Scans QR codes with the camera. onCreate binds the scanner, viewfinder, progress bar and status
 * views, then either starts scanning at once or requests the camera permission.
 * onRequestPermissionsResult starts scanning only when every result is granted and otherwise
 * closes the screen with a toast. startScanning limits decoding to QR codes and sends each result
 * to scanCallback, while onPause and onResume pause and resume the camera preview. showMessage
 * hides the progress indicator and passes the message to a TaskRunnable run on the UI thread.
 */
package com.sylarel.nora.signin;

import com.google.zxing.BarcodeFormat;

import androidx.core.app.ActivityCompat;

import kotlin.jvm.internal.Intrinsics;

import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import app.camera.media.PendingRequest;

import app.tasks2.TaskRunnable;

import app.ui.BaseActivity;

import text.StringFormat;

import logging.LogLevel;

import logging.Logger2;

public final class SignInQRPairingActivity extends BaseActivity {

    public DecoratedBarcodeView barcodeScannerView;
    public boolean isScanning;
    public ProgressBar progressBar;
    public TextView statusText;
    public ViewfinderView viewfinderView;
    /**
     * The same array is both checked for missing entries and passed to the permission request.
     */
    public final String[] requiredPermissions = {"android.permission.CAMERA"};
    public final PendingRequest scanCallback = new PendingRequest(this, 2);

    public final void changeMaskColor(View view) {
        new Random();
        // An alpha of 100 out of 255 gives a semi-transparent black mask over the viewfinder
        // outside the scan frame.
        int colorFor = Color.argb(100, 0, 0, 0);
        ViewfinderView viewfinderView = this.viewfinderView;
        if (viewfinderView != null) {
            viewfinderView.setMaskColor(colorFor);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewfinderView");
            throw null;
        }
    }

    public final void startScanning() {
        DecoratedBarcodeView decoratedBarcodeView = this.barcodeScannerView;
        if (decoratedBarcodeView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("barcodeScannerView");
            throw null;
        }
        // Applies scanner settings carried in the launch intent; the decoder factory set below
        // comes later and so overrides any formats the intent named.
        decoratedBarcodeView.initializeFromIntent(getIntent());
        ArrayList arrayListOf = new ArrayList();
        arrayListOf.add(BarcodeFormat.QR_CODE);
        DecoratedBarcodeView decoratedBarcodeView2 = this.barcodeScannerView;
        if (decoratedBarcodeView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("barcodeScannerView");
            throw null;
        }
        BarcodeView barcodeView = decoratedBarcodeView2.getBarcodeView();
        // A decoder factory built from this one-item list decodes QR codes only.
        DefaultDecoderFactory decoderFactory = new DefaultDecoderFactory(arrayListOf);
        barcodeView.setDecoderFactory(decoderFactory);
        DecoratedBarcodeView decoratedBarcodeView3 = this.barcodeScannerView;
        if (decoratedBarcodeView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("barcodeScannerView");
            throw null;
        }
        // Decode results are delivered through scanCallback, one per decoded frame.
        decoratedBarcodeView3.decodeContinuous(this.scanCallback);
        changeMaskColor(null);
        ViewfinderView viewfinderView = this.viewfinderView;
        if (viewfinderView != null) {
            // Hides the moving laser line drawn over the viewfinder.
            viewfinderView.setLaserVisibility(false);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewfinderView");
            throw null;
        }
    }

    @Override
    public final void showMessage(String str) {
        // Hides the progress indicator on the calling thread, then hands the message task to the
        // UI thread.
        setProgressVisible(false);
        runOnUiThread(new TaskRunnable(2, this, str));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558445);
        View viewById = findViewById(2131362732);
        // Each required view is checked non-null right away, so a layout missing one fails here
        // with a NullPointerException instead of later.
        Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(...)");
        this.barcodeScannerView = (DecoratedBarcodeView) viewById;
        View viewById2 = findViewById(2131362743);
        Intrinsics.checkNotNullExpressionValue(viewById2, "findViewById(...)");
        this.viewfinderView = (ViewfinderView) viewById2;
        View viewById3 = findViewById(2131362455);
        Intrinsics.checkNotNullExpressionValue(viewById3, "findViewById(...)");
        this.progressBar = (ProgressBar) viewById3;
        View viewById4 = findViewById(2131362742);
        Intrinsics.checkNotNullExpressionValue(viewById4, "findViewById(...)");
        this.statusText = (TextView) viewById4;
        String[] strArr = this.requiredPermissions;
        // An empty list lets scanning start at once; otherwise the permission is requested or, on
        // older releases, the screen closes.
        ArrayList missingPermissions = getMissingPermissions(strArr);
        if (!missingPermissions.isEmpty()) {
            if (Build.VERSION.SDK_INT >= 23) {
                // From API 23 on, permissions are granted at runtime, and request code 1 leads to
                // onRequestPermissionsResult, which starts scanning on success.
                ActivityCompat.requestPermissions(this, strArr, 1);
                return;
            }
            // Below API 23, permissions are fixed at install time and a missing one cannot be
            // requested, so each is logged and the screen closes with a long toast.
            Iterator it = missingPermissions.iterator();
            while (it.hasNext()) {
                Logger2.log("CameraActivity", StringFormat.concat("declined permission ", (String) it.next()), LogLevel.CRITICAL);
            }
            Toast.makeText(this, 2132017755, 1).show();
            finish();
            return;
        }
        startScanning();
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        DecoratedBarcodeView decoratedBarcodeView = this.barcodeScannerView;
        if (decoratedBarcodeView != null) {
            // The scanner view handles the key first, and the activity's default handling runs
            // only when the scanner declines it.
            return decoratedBarcodeView.onKeyDown(i, keyEvent) || super.onKeyDown(i, keyEvent);
        }
        Intrinsics.throwUninitializedPropertyAccessException("barcodeScannerView");
        throw null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        DecoratedBarcodeView decoratedBarcodeView = this.barcodeScannerView;
        if (decoratedBarcodeView != null) {
            // Pausing stops the camera preview while the screen is hidden, and onResume starts it
            // again.
            decoratedBarcodeView.pause();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("barcodeScannerView");
            throw null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] strArr, int[] results) {
        Intrinsics.checkNotNullParameter(strArr, "permissions");
        Intrinsics.checkNotNullParameter(results, "grantResults");
        super.onRequestPermissionsResult(requestCode, strArr, results);
        // Any result other than 0 (PERMISSION_GRANTED) closes the screen. An empty results array,
        // as from a cancelled request, also closes the screen.
        if (results.length == 0) {
            Toast.makeText(this, 2132017755, 1).show();
            finish();
            return;
        }
        // Example: results {0} start scanning, while {0, -1} close the screen at the second entry.
        for (int i : results) {
            if (i != 0) {
                Toast.makeText(this, 2132017755, 1).show();
                finish();
                return;
            }
        }
        // Reached only when the results array is non-empty and every entry is granted.
        startScanning();
    }

    @Override
    public final void onResume() {
        super.onResume();
        DecoratedBarcodeView decoratedBarcodeView = this.barcodeScannerView;
        if (decoratedBarcodeView != null) {
            decoratedBarcodeView.resume();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("barcodeScannerView");
            throw null;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
        super.onSaveInstanceState(bundle);
    }
}
