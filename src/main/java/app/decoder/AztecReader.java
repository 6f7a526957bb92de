/*
 * Decodes an Aztec symbol from a binarized image with ZXing. A Detector built on the image's black
 * matrix finds the symbol, a Decoder reads its bits, and the text, raw bytes and corner points
 * become a ZXing Result. If the first attempt fails, the same Detector runs a second, mirrored
 * detection before any error is thrown. The hints are read only for a result point callback.
 */
package app.decoder;

import com.google.zxing.common.DecoderResult;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;

import com.google.zxing.aztec.detector.Detector;

import com.google.zxing.BinaryBitmap;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import java.util.List;
import java.util.Map;

public final class AztecReader
        implements Reader {

    @Override
    public final Result decode(BinaryBitmap image, Map hints) throws NotFoundException, FormatException {
        DecoderResult result;
        ResultPoint[] points;

        Detector detector = new Detector(image.getBlackMatrix());
        // At most one of these is set, by whichever exception the first attempt threw.
        NotFoundException nfe = null;
        FormatException fe = null;

        try {
            // For a detection result, getPoints holds the symbol's corner points.
            AztecDetectorResult det = detector.detect(false);
            points = det.getPoints();
            result = new Decoder().decode(det);
        } catch (NotFoundException e) {
            result = null;
            points = null;
            nfe = e;
        } catch (FormatException e) {
            result = null;
            points = null;
            fe = e;
        }

        // Retry on the mirrored symbol; the first failure is reported if both fail.
        if (result == null) {
            try {
                AztecDetectorResult det = detector.detect(true);
                points = det.getPoints();
                result = new Decoder().decode(det);
            } catch (NotFoundException | FormatException e) {
                if (nfe != null) throw nfe;
                else if (fe != null) throw fe;
                else throw e;
            }
        }

        // Each detected corner point goes to the caller's callback if the hints carry one. With
        // null hints, as from the one-argument decode, no point is reported.
        if (hints != null) {
            ResultPointCallback cb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (cb != null) {
                for (ResultPoint p : points) cb.foundPossibleResultPoint(p);
            }
        }

        BarcodeFormat format = BarcodeFormat.AZTEC;
        long ts = System.currentTimeMillis();
        // The timestamp is taken after decoding, in milliseconds since the epoch.
        Result res = new Result(result.getText(), result.getRawBytes(), points, format, ts);

        List segs = result.getByteSegments();
        // Each metadata key is added only when the decoder produced that value, so callers must
        // expect either one to be absent.
        if (segs != null) {
            res.putMetadata(ResultMetadataType.BYTE_SEGMENTS, segs);
        }
        String ec = result.getECLevel();
        if (ec != null) {
            res.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ec);
        }

        return res;
    }

    /**
     * There is nothing to clear, because each decode call builds its own Detector and Decoder.
     */
    @Override
    public final void reset() {
    }

    @Override
    public final Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        return decode(image, null);
    }
}
