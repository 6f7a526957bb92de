package app.camera.media;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.sylarel.nora.signin.SignInQRPairingActivity;

import logging.LogLevel;
import logging.Logger2;

/**
 * A callback bound to its target, by kind: 29 is the preview layout's size listener for a MediaHandler;
 * 2 is the QR pairing screen's scan callback, which logs each decoded code and shows it on the
 * screen's status line.
 */
public final class PendingRequest implements SizeChangeListener, BarcodeCallback {
    public final Object target;
    public final int kind;

    public PendingRequest(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        SignInQRPairingActivity activity = (SignInQRPairingActivity) target;
        Logger2.log("SignInQRPairingActivity", "scanned " + result.getText(), LogLevel.INFO);
        activity.statusText.setText(result.getText());
    }
}
