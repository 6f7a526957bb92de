/*
 * Builds and sends a thumbnail for the camera owner as a coroutine body. It records the send time
 * on the MediaHandler, downscales the frame, stores it on LocalDevice, JPEG-encodes it and
 * optionally encrypts it. It then sends it as an update-thumbnail message whose response goes to
 * an ApiResponseTask bound to the same handler. invoke builds a fresh instance and runs
 * invokeSuspend to completion in one call, since the body has no suspension points.
 */
package app.camera.media;

import app.device.LocalDevice;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;

import crypto.datasource.EncryptionHolder;
import communication.MessageType;
import app.tasks.ApiResponseTask;
import app.ui.AppHelper;

import com.sylarel.nora.App;
import com.sylarel.nora.fileencryption.NoraThumbnailEncryption$Companion;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.random.Random;

public final class ThumbnailEncoder extends SuspendLambda implements Function2<Object, Object, Object> {

    public final /* synthetic */ Bitmap bitmap;

    public final /* synthetic */ MediaHandler owner;

    public ThumbnailEncoder(MediaHandler controller, Bitmap bitmap, Continuation continuation) {
        super(2, continuation);
        this.owner = controller;
        this.bitmap = bitmap;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ThumbnailEncoder(this.owner, this.bitmap, continuation);
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        ((ThumbnailEncoder) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            long currentTimeMillis = System.currentTimeMillis();
            MediaHandler controller = this.owner;
            // Written before encoding; the same value, in seconds, becomes the message timestamp.
            controller.lastThrottleMs = currentTimeMillis;
            Bitmap bitmap = this.bitmap;
            // Scales only when either side exceeds fallbackHeight, keeping the aspect ratio with
            // the longer side set to it. With fallbackHeight 320, a 1280x720 frame becomes 320 by
            // (320/1280)*720 = 180, a 720x1280 one becomes 180x320, and a square one becomes
            // 320x320. The int cast truncates fractions.
            if (bitmap.getHeight() > controller.fallbackHeight || bitmap.getWidth() > controller.fallbackHeight) {
                int i = controller.fallbackHeight;
                Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getHeight() > bitmap.getWidth() ? (int) (((float) i / bitmap.getHeight()) * bitmap.getWidth()) : i, bitmap.getHeight() > bitmap.getWidth() ? i : (int) (((float) i / bitmap.getWidth()) * bitmap.getHeight()), true);
                Intrinsics.checkNotNullExpressionValue(createScaledBitmap, "createScaledBitmap(...)");
                bitmap = createScaledBitmap;
            }
            App app = App.instance;
            LocalDevice.get().setThumbnail(bitmap);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayOutputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            Intrinsics.checkNotNullExpressionValue(byteArray, "toByteArray(...)");
            // UUID.fromString throws IllegalArgumentException for a malformed device UUID, which
            // ends the send.
            UUID fromString = UUID.fromString(LocalDevice.get().getUuid());
            boolean z = AppHelper.getInstance().isDebugBuild();
            // Encryption is applied when isDebugBuild reports true, and the same flag is sent as
            // the encrypted field.
            if (z) {
                NoraThumbnailEncryption$Companion noraThumbnailEncryption$Companion = EncryptionHolder.thumbnailEncryption;
                Intrinsics.checkNotNull(fromString);
                Random.Default defaultRandom = Random.Default;
                byte[] bArr = new byte[16];
                defaultRandom.getClass();
                Random randomSource = Random.Default;
                randomSource.getClass();
                randomSource.nextBytes(bArr);
                IvParameterSpec ivParameterSpec = new IvParameterSpec(bArr);
                // Two fresh random longs and the device UUID feed the key derivation. The longs
                // are also written into the output in clear next to the IV.
                Long[] lArr = {Long.valueOf(randomSource.nextLong()), Long.valueOf(randomSource.nextLong())};
                SecretKeySpec secretKeySpec = noraThumbnailEncryption$Companion.deriveThumbnailKey(lArr, fromString);
                Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Mode 1 is Cipher.ENCRYPT_MODE.
                instance.init(1, secretKeySpec, ivParameterSpec);
                byte[] doFinal = instance.doFinal(byteArray);
                // The layout is a 16-byte IV, two 8-byte longs, then the ciphertext, hence 32
                // extra bytes. For example, a 1000-byte JPEG pads to 1008 bytes of ciphertext
                // under PKCS5 and gives 1040 bytes in total.
                ByteBuffer allocate = ByteBuffer.allocate(doFinal.length + 32);
                allocate.put(ivParameterSpec.getIV());
                allocate.putLong(lArr[0].longValue());
                allocate.putLong(lArr[1].longValue());
                allocate.put(doFinal);
                byte[] array = allocate.array();
                Intrinsics.checkNotNullExpressionValue(array, "array(...)");
                byteArray = array;
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("thumbnail", byteArray);
            // Milliseconds become whole seconds; for example, 12345678 ms gives 12345.
            jSONObject.put("timestamp", controller.lastThrottleMs / 1000);
            jSONObject.put("encrypted", z);
            AppHelper.getInstance().getCommunicationManager().sendMessage(MessageType.MSG_UPDATE_THUMBNAIL, jSONObject, new ApiResponseTask(controller, 6));
            return kotlin.Unit.INSTANCE;
        } catch (Throwable throwable) {
            // Any failure, checked or not, reaches the coroutine caller as the original throwable.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked cipher and JSON exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
