/*
 * Reads a Data Matrix symbol from a binarized image and returns its text, corner points and
 * optional metadata. With the PURE_BARCODE hint, the image is read as an axis-aligned grid, and
 * the first dark run on the top row gives the module size. Without it, the detector's corners are
 * reordered around the shortest side, and the fourth corner is estimated again. The corners are
 * then shifted once more, and a perspective transform samples the grid. Both paths feed their
 * sampled grid to the one BitMatrixDecoder that the reader holds.
 */
package barcode.datamatrix;

import barcode.BarcodeFormat;
import barcode.BarcodeReader;
import barcode.BarcodeResult;
import barcode.DecodeHintType;
import barcode.ResultMetadataType;
import barcode.ResultPoint;

import decoder.BitMatrixDecoder;

import detection.RectangleDetector;

import bitmatrix.BitMatrix;
import bitmatrix.PerspectiveTransform;

import results.DecoderResult;

import sampling.GridSampler;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import java.util.EnumMap;
import java.util.List;

import imaging.BinaryBitmap;
import imaging.DataMatrixDetector;

public final class DataMatrixReader implements BarcodeReader {
    /**
     * Shared empty array reported as the points of every pure-barcode result, since that path
     * locates no corners.
     */
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    /**
     * Built once per reader and reused by every decode call; reset() leaves it as it is.
     */
    public final BitMatrixDecoder decoder;

    public DataMatrixReader() {
        this.decoder = new BitMatrixDecoder(13);
    }

    /**
     * Decodes with no hints, so the corner-detection path is always taken.
     */
    @Override
    public final BarcodeResult decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
        return decode(image, null);
    }

    /**
     * Only the presence of the PURE_BARCODE key matters; its value and any other hint are never
     * read.
     */
    @Override
    public final BarcodeResult decode(BinaryBitmap image, EnumMap hints) throws ChecksumException, FormatException, NotFoundException {
        BitMatrixDecoder matrixDecoder;
        DecoderResult decoderResult;
        ResultPoint[] pointsToUse;
        matrixDecoder = this.decoder;
        boolean pureBarcode = hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE);
        if (pureBarcode) {
            // Sample an axis-aligned symbol directly from its module grid.
            BitMatrix matrix = image.getBlackMatrix();
            // These outermost on pixels give the symbol's extent in pixels, which is later divided
            // by the module size.
            int[] topLeft = matrix.getTopLeftOnBit();
            int[] bottomRight = matrix.getBottomRightOnBit();

            if (topLeft == null || bottomRight == null) {
                throw NotFoundException.getNotFoundInstance();
            }

            int left = topLeft[0];
            int top = topLeft[1];
            int x = left;
            int matrixWidth = matrix.width;

            // Walks right along the top row while pixels stay on; the length of this first dark
            // run is taken as one module.
            while (x < matrixWidth && matrix.get(x, top)) {
                x++;
            }

            if (x == matrixWidth) {
                throw NotFoundException.getNotFoundInstance();
            }

            int moduleSize = x - topLeft[0];

            // Zero happens when the top-left pixel itself reads as off, and it would cause a
            // division by zero below.
            if (moduleSize == 0) {
                throw NotFoundException.getNotFoundInstance();
            }

            int moduleWidth = bottomRight[0] - topLeft[0] + 1;
            int moduleHeight = bottomRight[1] - topLeft[1] + 1;
            // Integer division drops partial modules: topLeft x 10, bottomRight x 49 and a run
            // ending at x 14 give an extent of 40, moduleSize 4 and width 10.
            int width = moduleWidth / moduleSize;
            int height = moduleHeight / moduleSize;

            if (height <= 0 || width <= 0) {
                throw NotFoundException.getNotFoundInstance();
            }

            // Samples move half a module inward to hit module centers; with moduleSize 4 the
            // columns are read at left + 2, 6, 10 and so on.
            int nudge = moduleSize / 2;
            top += nudge;
            left += nudge;
            BitMatrix bits = new BitMatrix(width, height);

            for (int i = 0; i < height; i++) {
                int iOffset = top + i * moduleSize;

                for (int j = 0; j < width; j++) {
                    if (matrix.get(left + j * moduleSize, iOffset)) {
                        bits.set(j, i);
                    }
                }
            }

            pointsToUse = NO_POINTS;
            decoderResult = matrixDecoder.decode(bits);
        } else {
            // Locate the corners and sample a perspective-corrected grid.
            BitMatrix matrix = image.getBlackMatrix();
            // The detector supplies the candidate corners and the distance, shiftPoint, moveAway
            // and isValid helpers that the geometry below relies on.
            DataMatrixDetector detector = new DataMatrixDetector(matrix);

            RectangleDetector rectangleDetector = (RectangleDetector) detector.rectangleDetector;
            ResultPoint[] cornerPoints = rectangleDetector.getCorners();
            // Corners are taken in the order 0, 1, 3, 2, and A, B, C, D are then treated as
            // consecutive corners of the quadrilateral.
            ResultPoint pointA = cornerPoints[0];
            ResultPoint pointB = cornerPoints[1];
            ResultPoint pointC = cornerPoints[3];
            ResultPoint pointD = cornerPoints[2];

            int trAB = detector.distance(pointA, pointB);
            int trBC = detector.distance(pointB, pointC);
            int trCD = detector.distance(pointC, pointD);
            int trDA = detector.distance(pointD, pointA);
            ResultPoint[] pts = new ResultPoint[]{pointD, pointA, pointB, pointC};

            // These tests rotate pts so that the shortest side lands between pts[1] and pts[2]; if
            // BC is shortest, pts becomes A, B, C, D. Ties keep the earlier side because each test
            // is strict.
            int min = trAB;
            if (trAB > trBC) {
                pts[0] = pointA;
                pts[1] = pointB;
                pts[2] = pointC;
                pts[3] = pointD;
                min = trBC;
            }

            if (min > trCD) {
                pts[0] = pointB;
                pts[1] = pointC;
                pts[2] = pointD;
                pts[3] = pointA;
                min = trCD;
            }

            if (min > trDA) {
                pts[0] = pointC;
                pts[1] = pointD;
                pts[2] = pointA;
                pts[3] = pointB;
            }

            ResultPoint firstPoint = pts[0];
            ResultPoint pointB1 = pts[1];
            ResultPoint lastPoint = pts[2];
            ResultPoint pointC1 = pts[3];

            // '+' binds tighter than '<<', so the shift amount is (distance + 1) * 4; a distance
            // of 9 gives 40.
            int distFirstLast = detector.distance(firstPoint, pointC1);
            int shiftDistance = distFirstLast + 1 << 2;

            ResultPoint shiftedA = DataMatrixDetector.shiftPoint(pointB1, lastPoint, shiftDistance);
            ResultPoint shiftedB = DataMatrixDetector.shiftPoint(lastPoint, pointB1, shiftDistance);

            // shiftedA is measured against firstPoint and shiftedB against pointC1; when the first
            // distance is at least the second, pts rotates by one so the short side moves to
            // pts[0] and pts[1].
            if (detector.distance(shiftedA, firstPoint) >= detector.distance(shiftedB, pointC1)) {
                pts[0] = pointB1;
                pts[1] = lastPoint;
                pts[2] = pointC1;
                pts[3] = firstPoint;
            } else {
                pts[0] = firstPoint;
                pts[1] = pointB1;
                pts[2] = lastPoint;
                pts[3] = pointC1;
            }

            ResultPoint point0 = pts[0];
            ResultPoint point1 = pts[1];
            ResultPoint point2 = pts[2];
            ResultPoint point3 = pts[3];

            // The fourth corner is estimated again from the other three: point0 is shifted with
            // (point1–point3 distance + 1) * 4 and point2 with (point0–point3 distance + 1) * 4.
            int distPoint0Point3 = detector.distance(point0, point3);
            int distPoint1Point3 = detector.distance(point1, point3);

            shiftDistance = distPoint1Point3 + 1 << 2;
            ResultPoint adjustedPoint0 = DataMatrixDetector.shiftPoint(point0, point1, shiftDistance);

            shiftDistance = distPoint0Point3 + 1 << 2;
            ResultPoint adjustedPoint2 = DataMatrixDetector.shiftPoint(point2, point1, shiftDistance);

            int distAdjust0Point3 = detector.distance(adjustedPoint0, point3);
            int distAdjust2Point3 = detector.distance(adjustedPoint2, point3);

            float x = point2.x;
            float pointX = point1.x;
            float divisor1 = distAdjust0Point3 + 1;
            float x3 = point3.x;
            float y = point2.y;
            float pointY0 = point1.y;
            float y3 = point3.y;
            // Each candidate is point3 plus a side vector divided by one more than an adjusted
            // point's distance to point3; a vector of (20, 0) with distance 9 moves point3 by (2,
            // 0).
            ResultPoint interPoint1 = new ResultPoint((x - pointX) / divisor1 + x3, (y - pointY0) / divisor1 + y3);

            float divisor2 = distAdjust2Point3 + 1;
            ResultPoint interPoint2 = new ResultPoint((point0.x - pointX) / divisor2 + x3, (point0.y - pointY0) / divisor2 + y3);

            // A candidate failing isValid is dropped; when both fail, pts[3] becomes null and the
            // search ends with NotFoundException.
            if (!detector.isValid(interPoint1)) {
                ResultPoint finalPoint = detector.isValid(interPoint2) ? interPoint2 : null;
                pts[3] = finalPoint;
            } else {
                if (detector.isValid(interPoint2)) {
                    int distAdjusted0Interpoint1 = detector.distance(adjustedPoint0, interPoint1);
                    int distAdjusted2Interpoint1 = detector.distance(adjustedPoint2, interPoint1);
                    int distAdjusted0Interpoint2 = detector.distance(adjustedPoint0, interPoint2);
                    int distAdjusted2Interpoint2 = detector.distance(adjustedPoint2, interPoint2);
                    // With both valid, the candidate with the larger summed distance to the two
                    // adjusted points is kept; a tie picks interPoint2.
                    if (distAdjusted0Interpoint1 + distAdjusted2Interpoint1 <= distAdjusted0Interpoint2 + distAdjusted2Interpoint2) {
                        interPoint1 = interPoint2;
                    }
                }
                pts[3] = interPoint1;
            }

            if (pts[3] == null) {
                throw NotFoundException.getNotFoundInstance();
            }

            ResultPoint corner0 = pts[0];
            ResultPoint corner1 = pts[1];
            ResultPoint corner2 = pts[2];
            ResultPoint corner3 = pts[3];

            int distCorner0Corner3 = detector.distance(corner0, corner3);
            int distCorner2Corner3 = detector.distance(corner2, corner3);

            int shiftFromCorner0 = distCorner0Corner3 + 1;
            int shiftFromCorner2 = distCorner2Corner3 + 1;
            ResultPoint shiftedPoint0 = DataMatrixDetector.shiftPoint(corner0, corner1, shiftFromCorner2 << 2);
            ResultPoint shiftedPoint2 = DataMatrixDetector.shiftPoint(corner2, corner1, shiftFromCorner0 << 2);

            int distAdjustedPoint0Point3 = detector.distance(shiftedPoint0, corner3);
            int distAdjustedPoint2Point3 = detector.distance(shiftedPoint2, corner3);

            // Each distance plus one is rounded up to an even count: 11 gives 12, while 12 gives
            // 13 and then 14.
            int totalDist = distAdjustedPoint0Point3 + 1;
            if ((distAdjustedPoint0Point3 + 1 & 1) == 1) {
                totalDist = distAdjustedPoint0Point3 + 2;
            }

            int totalDist2 = distAdjustedPoint2Point3 + 1;
            if ((totalDist2 & 1) == 1) {
                totalDist2 = distAdjustedPoint2Point3 + 2;
            }

            float xAvg = (corner0.x + corner1.x + corner2.x + corner3.x) / 4.0f;
            float yAvg = (corner0.y + corner1.y + corner2.y + corner3.y) / 4.0f;

            ResultPoint expandedPoint0 = DataMatrixDetector.moveAway(corner0, xAvg, yAvg);
            ResultPoint expandedPoint1 = DataMatrixDetector.moveAway(corner1, xAvg, yAvg);
            ResultPoint expandedPoint2 = DataMatrixDetector.moveAway(corner2, xAvg, yAvg);
            ResultPoint expandedPoint3 = DataMatrixDetector.moveAway(corner3, xAvg, yAvg);

            // Each final corner is shifted from its expanded corner with shiftAlongEdge relative
            // to one neighbour, then with shiftAcrossEdge relative to the other: 0 pairs with 1
            // then 3, and 1 with 0 then 2.
            int shiftAlongEdge = totalDist2 << 2;
            int shiftAcrossEdge = totalDist << 2;

            ResultPoint[] finalPoints = new ResultPoint[4];
            finalPoints[0] = DataMatrixDetector.shiftPoint(DataMatrixDetector.shiftPoint(expandedPoint0, expandedPoint1, shiftAlongEdge), expandedPoint3, shiftAcrossEdge);
            finalPoints[1] = DataMatrixDetector.shiftPoint(DataMatrixDetector.shiftPoint(expandedPoint1, expandedPoint0, shiftAlongEdge), expandedPoint2, shiftAcrossEdge);
            finalPoints[2] = DataMatrixDetector.shiftPoint(DataMatrixDetector.shiftPoint(expandedPoint2, expandedPoint3, shiftAlongEdge), expandedPoint1, shiftAcrossEdge);
            finalPoints[3] = DataMatrixDetector.shiftPoint(DataMatrixDetector.shiftPoint(expandedPoint3, expandedPoint2, shiftAlongEdge), expandedPoint0, shiftAcrossEdge);

            ResultPoint finalPoint0 = finalPoints[0];
            ResultPoint finalPoint1 = finalPoints[1];
            ResultPoint finalPoint2 = finalPoints[2];
            ResultPoint finalPoint3 = finalPoints[3];

            // The module counts come from the final corners: dimensionX from the 0–3 edge and
            // dimensionY from the 2–3 edge, each rounded up to even as above.
            int distFinal0Final3 = detector.distance(finalPoint0, finalPoint3);
            int distFinal2Final3 = detector.distance(finalPoint2, finalPoint3);
            int dimensionX = distFinal0Final3 + 1;
            int dimensionY = distFinal2Final3 + 1;

            if ((distFinal0Final3 + 1 & 1) == 1) {
                dimensionX = distFinal0Final3 + 2;
            }

            if ((dimensionY & 1) == 1) {
                dimensionY = distFinal2Final3 + 2;
            }

            // Symbols whose sides are close enough in length are treated as square.
            if (dimensionX * 4 < dimensionY * 7 && dimensionY * 4 < dimensionX * 7) {
                // Each side must stay under 7/4 of the other: 14 by 20 passes (56 < 140, 80 < 98)
                // and becomes 20 by 20, while 12 by 22 fails because 88 is not below 84.
                int maxDim = Math.max(dimensionX, dimensionY);
                dimensionX = maxDim;
                dimensionY = maxDim;
            }

            // The source rectangle spans module centers, half a module in from each grid edge, and
            // maps to finalPoint0, 3, 2, 1, so x runs along the 0–3 edge and y along the 3–2 edge.
            float sampleMaxX = dimensionX - 0.5f;
            float sampleMaxY = dimensionY - 0.5f;
            float fx0 = finalPoint0.x;
            float fy0 = finalPoint0.y;
            float fx3 = finalPoint3.x;
            float fy3 = finalPoint3.y;
            float fx2 = finalPoint2.x;
            float fy2 = finalPoint2.y;
            float fx1 = finalPoint1.x;
            float fy1 = finalPoint1.y;

            PerspectiveTransform transform = PerspectiveTransform.quadrilateralToQuadrilateral(
                    0.5f, 0.5f, sampleMaxX, 0.5f, sampleMaxX, sampleMaxY, 0.5f, sampleMaxY,
                    fx0, fy0, fx3, fy3, fx2, fy2, fx1, fy1);

            BitMatrix bits = GridSampler.sampleGrid(matrix, dimensionX, dimensionY, transform);

            // The reported points are the final shifted corners, not the detector's raw ones.
            pointsToUse = new ResultPoint[]{finalPoint0, finalPoint1, finalPoint2, finalPoint3};
            decoderResult = matrixDecoder.decode(bits);
        }

        String text = decoderResult.text;
        byte[] rawBytes = (byte[]) decoderResult.rawBytes;
        BarcodeFormat format = BarcodeFormat.DATA_MATRIX;
        BarcodeResult result = new BarcodeResult(text, rawBytes, pointsToUse, format);

        // Byte segments and the error-correction level are added only when the decoder supplied
        // them, so either metadata key may be absent.
        List byteSegments = (List) decoderResult.byteSegments;
        if (byteSegments != null) {
            ResultMetadataType key = ResultMetadataType.BYTE_SEGMENTS;
            result.putMetadata(key, byteSegments);
        }

        String ecLevel = (String) decoderResult.ecLevel;
        if (ecLevel != null) {
            ResultMetadataType key = ResultMetadataType.ERROR_CORRECTION_LEVEL;
            result.putMetadata(key, ecLevel);
        }

        return result;
    }

    /**
     * The reader keeps no per-call state, so there is nothing to clear.
     */
    @Override
    public final void reset() {
    }
}
