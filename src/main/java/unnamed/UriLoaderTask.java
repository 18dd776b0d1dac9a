/*
 * Runs one of four background jobs as a coroutine body: posting JSON credentials to an auth
 * endpoint and returning the status code with any parsed JSON body, swapping a fade target's
 * animation job, attaching a lifecycle scope as an observer or cancelling its job, and decoding an
 * image Uri into two compressed JPEG encodings. invoke always goes through create, which builds a
 * fresh instance bound to the completion (and, for kinds 0 to 2, to the scope), and then calls
 * invokeSuspend on that copy. Failures in the network and image bodies are caught and turned into
 * a fallback return value instead of being thrown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import org.json.JSONObject;

/**
 * Holds four coroutine bodies in one class; kind picks the body in invoke, create and invokeSuspend, and kinds 0 to 2
 * reuse receiver and argument for different types.
 */
public final class UriLoaderTask extends BaseSuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the body: 0 is the credential POST, 1 the fade job swap, 2 the lifecycle attach, and
     * 3 or any other value the image decode.
     */
    public final byte kind;
    /**
     * Not final because create assigns the coroutine scope to it after construction for kinds 0 to
     * 2; for kind 3 it holds the Context instead.
     */
    public Object receiver;
    /**
     * Holds the JSONObject, FadeTarget, LifecycleCoroutineScope or Uri that the chosen body casts
     * it to.
     */
    public final Object argument;

    /**
     * Only this constructor sets kind 3, so tasks built here always take the image decode branch.
     */
    public UriLoaderTask(Context context, Uri uri, Continuation<Object> completion) {
        super(2, completion);
        this.kind = (byte) 3;
        this.receiver = context;
        this.argument = uri;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation<Object> completion = (Continuation<Object>) obj2;
        switch (this.kind) {
            case 0:
                return ((UriLoaderTask) create(completion, scope)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((UriLoaderTask) create(completion, scope)).invokeSuspend(Unit.INSTANCE);
            case 2:
                ((UriLoaderTask) create(completion, scope)).invokeSuspend(Unit.INSTANCE);
                // Kind 2 discards the body's result and returns Unit itself, while the other kinds
                // pass the body's result through.
                return Unit.INSTANCE;
            default:
                return ((UriLoaderTask) create(completion, scope)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation<Object> create(Continuation<Object> completion, Object scope) {
        switch (this.kind) {
            case 0: {
                UriLoaderTask copy = new UriLoaderTask(this.argument, completion, (byte) 0);
                copy.receiver = scope;
                return copy;
            }
            case 1: {
                UriLoaderTask copy = new UriLoaderTask(this.argument, completion, (byte) 1);
                copy.receiver = scope;
                return copy;
            }
            case 2: {
                UriLoaderTask copy = new UriLoaderTask(this.argument, completion, (byte) 2);
                copy.receiver = scope;
                return copy;
            }
            // Kind 3 needs no scope, so the new instance ignores it and carries over the Context
            // and Uri.
            default:
                return new UriLoaderTask((Context) this.receiver, (Uri) this.argument, completion);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Only the kind 1 body sets this.
        boolean installed = false;
        switch (this.kind) {
            case 0: {
                BaseContinuation.throwOnFailure(obj);
                JSONObject credentials = (JSONObject) this.argument;
                Object result;
                try {
                    URLConnection openConnection = new URL(SessionManager.baseUrl() + "/auth/password").openConnection();
                    HttpURLConnection httpURLConnection = (HttpURLConnection) openConnection;
                    try {
                        httpURLConnection.setRequestMethod("POST");
                        httpURLConnection.setConnectTimeout(10000);
                        httpURLConnection.setReadTimeout(15000);
                        httpURLConnection.setRequestProperty("Accept", "application/json");
                        httpURLConnection.setRequestProperty("Content-Type", "application/json");
                        httpURLConnection.setDoOutput(true);
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        Charset charset = Charsets.UTF_8;
                        try {
                            String payload = credentials.toString();
                            byte[] bytes = payload.getBytes(charset);
                            outputStream.write(bytes);
                        } catch (Throwable writeError) {
                            CloseableKt.closeFinally(outputStream, writeError);
                            throw writeError;
                        }
                        // Closing the output stream ends the UTF-8 JSON request body before the
                        // response code is read.
                        outputStream.close();
                        int responseCode = httpURLConnection.getResponseCode();
                        // Any status outside 200 to 299 reads the error stream so an error body
                        // can still be parsed; a null stream leaves str null, which then becomes
                        // empty and finally null.
                        InputStream responseStream = (200 > responseCode || responseCode >= 300) ? httpURLConnection.getErrorStream() : httpURLConnection.getInputStream();
                        String str = null;
                        if (responseStream != null) {
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(responseStream, charset), 8192);
                            try {
                                str = TextAndAnimationStatics.readText(bufferedReader);
                            } catch (Throwable readError) {
                                CloseableKt.closeFinally(bufferedReader, readError);
                                throw readError;
                            }
                            bufferedReader.close();
                        }
                        if (str == null) {
                            str = "";
                        }
                        Integer code = new Integer(responseCode);
                        // A body of only whitespace is treated like no body, giving a null second
                        // value in the pair.
                        if (StringsKt.isBlank(str)) {
                            str = null;
                        }
                        // An unparsable body yields no JSON rather than a failure
                        JSONObject body;
                        if (str != null) {
                            Object parsed;
                            try {
                                parsed = new JSONObject(str);
                            } catch (Throwable parseError) {
                                parsed = ResultKt.createFailure(parseError);
                            }
                            body = (JSONObject) (parsed instanceof Result.Failure ? null : parsed);
                        } else {
                            body = null;
                        }
                        result = new Pair<>(code, body);
                    } catch (Throwable requestError) {
                        // Disconnects before rethrowing so the connection is released while the
                        // outer catch turns the error into a failure.
                        httpURLConnection.disconnect();
                        throw requestError;
                    }
                    httpURLConnection.disconnect();
                } catch (Throwable th) {
                    result = ResultKt.createFailure(th);
                }
                // Every caught throwable, including a timeout after the 10 s connect or 15 s read
                // limit, collapses to Pair(0, null), so code 0 means no HTTP status was obtained.
                if (result instanceof Result.Failure) {
                    result = new Pair<>(new Integer(0), null);
                }
                return result;
            }
            case 1: {
                BaseContinuation.throwOnFailure(obj);
                CoroutineScope scope = (CoroutineScope) this.receiver;
                FadeTarget fadeTarget = (FadeTarget) this.argument;
                // Clears the slot first and hands the old job to the new coroutine together with
                // the fade target.
                Job previousJob = (Job) fadeTarget.animationJob.getAndSet(null);
                AtomicReference atomicReference = fadeTarget.animationJob;
                Job job = CoroutineBuilders.start(scope, null, new MultiStepCoroutine(previousJob, fadeTarget, null, (byte) 1), 3);
                while (true) {
                    // Installs the new job only into an empty slot; if a different non-null job
                    // appeared meanwhile, the loop stops and the result is false, and if the slot
                    // reads null again after a failed compare it retries.
                    if (atomicReference.compareAndSet(null, job)) {
                        installed = true;
                        break;
                    }
                    if (atomicReference.get() != null) {
                        break;
                    }
                }
                return Boolean.valueOf(installed);
            }
            case 2: {
                BaseContinuation.throwOnFailure(obj);
                CoroutineScope scope = (CoroutineScope) this.receiver;
                LifecycleCoroutineScope lifecycleScope = (LifecycleCoroutineScope) this.argument;
                Lifecycle lifecycle = lifecycleScope.lifecycle;
                // Only at or past INITIALIZED is lifecycleScope passed to lifecycle.addObserver; otherwise the job
                // found in the scope's context gets cancel(null).
                if (lifecycle.currentState.compareTo(LifecycleState.INITIALIZED) >= 0) {
                    lifecycle.addObserver(lifecycleScope);
                } else {
                    Job job = (Job) scope.getCoroutineContext().get(Job.Key);
                    if (job != null) {
                        job.cancel((CancellationException) null);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                BaseContinuation.throwOnFailure(obj);
                Context context = (Context) this.receiver;
                Uri uri = (Uri) this.argument;
                Object result;
                try {
                    Bitmap bitmap;
                    // ImageDecoder is available from API 28; older versions fall back to two
                    // BitmapFactory passes over the stream.
                    if (Build.VERSION.SDK_INT >= 28) {
                        bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.getContentResolver(), uri), new DownsamplingHeaderListener());
                    } else {
                        // Read only the dimensions first to pick a sample size
                        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                        boundsOptions.inJustDecodeBounds = true;
                        InputStream boundsInput = context.getContentResolver().openInputStream(uri);
                        if (boundsInput != null) {
                            try {
                                BitmapFactory.decodeStream(boundsInput, null, boundsOptions);
                            } catch (Throwable boundsError) {
                                CloseableKt.closeFinally(boundsInput, boundsError);
                                throw boundsError;
                            }
                            boundsInput.close();
                        }
                        int sampleSize = 1;
                        while (true) {
                            // Doubles the sample size while one more halving keeps the longest
                            // side at 1600 or more; for 5000 px, 5000/2 = 2500 continues and
                            // 5000/4 = 1250 stops, so sampleSize is 2 and the decoded side is
                            // about 2500. When bounds are unknown the max is at most 0, so
                            // sampleSize stays 1.
                            if (Math.max(boundsOptions.outWidth, boundsOptions.outHeight) / (sampleSize * 2) < 1600) {
                                break;
                            }
                            sampleSize *= 2;
                        }
                        // A second stream is opened because the bounds pass consumed and closed
                        // the first one.
                        InputStream imageInput = context.getContentResolver().openInputStream(uri);
                        if (imageInput != null) {
                            try {
                                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                                decodeOptions.inSampleSize = sampleSize;
                                bitmap = BitmapFactory.decodeStream(imageInput, null, decodeOptions);
                            } catch (Throwable decodeError) {
                                CloseableKt.closeFinally(imageInput, decodeError);
                                throw decodeError;
                            }
                            imageInput.close();
                        } else {
                            bitmap = null;
                        }
                    }
                    // A null bitmap, for example when the resolver gives no stream, returns null
                    // directly without compressing.
                    if (bitmap == null) {
                        return null;
                    }
                    // Produces two JPEG encodings of the same bitmap through compressJpeg with
                    // different argument pairs, kept together in CompressedImages.
                    result = new CompressedImages(RecipeScaling.compressJpeg(bitmap, 1600, 1900000), RecipeScaling.compressJpeg(bitmap, 320, 380000));
                } catch (Throwable th) {
                    result = ResultKt.createFailure(th);
                }
                // Any decode or compression error also yields null, so the result does not
                // distinguish it from a missing image.
                if (result instanceof Result.Failure) {
                    return null;
                }
                return (CompressedImages) result;
            }
        }
    }

    /**
     * The receiver is left unset here; create fills it with the scope.
     */
    public UriLoaderTask(Object argument, Continuation<Object> completion, byte kind) {
        super(2, completion);
        this.kind = kind;
        this.argument = argument;
    }
}
