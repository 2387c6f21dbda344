package com.ls.skiresort.model.http.okwrapper;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ls.logger.L;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Runs commands and requests. A request that gets no answer gives a ServerResponse with code
 * NO_RESPONSE and no result.
 */
public abstract class AbsApi {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs the command on this thread and hands it the answer, which is also returned.
     */
    protected static <S> ServerResponse<S> call(@NonNull AbsCommand<S> command) {
        ServerResponse<S> response = call(command.createClient(), command.createRequest(), command.createConvertMethod());
        command.onResponse(response);
        return response;
    }

    protected static <S> ServerResponse<S> call(@NonNull OkHttpClient client, @NonNull Request request,
                                                @NonNull ConvertMethod<S> convertMethod) {
        try {
            return convertMethod.convert(client.newCall(request).execute());
        } catch (IOException e) {
            L.e(String.valueOf(e.getMessage()));
            return new ServerResponse<S>();
        }
    }

    /**
     * Runs the command in the background. The command gets the answer there; the callback, if
     * any, gets it afterwards on the main thread.
     */
    protected static <S> void callAsync(@NonNull final AbsCommand<S> command, @Nullable final RequestCallback<S> callback) {
        final ConvertMethod<S> convertMethod = command.createConvertMethod();
        command.createClient().newCall(command.createRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                L.e(String.valueOf(e.getMessage()));
                deliver(new ServerResponse<S>());
            }

            @Override
            public void onResponse(Response response) {
                deliver(convertMethod.convert(response));
            }

            private void deliver(final ServerResponse<S> response) {
                command.onResponse(response);
                if (callback != null) {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                }
            }
        });
    }
}
