/*
 * Sends a JSON event to the server through the communication manager as a WorkManager job. With no
 * connection or no logged-in user it asks WorkManager to retry later. Otherwise it turns the event
 * input into a MessageType and the json input into a JSONObject, sends them, and blocks until
 * ApiResponseTask stores a Boolean. False becomes a retry and true becomes success.
 */
package com.sylarel.nora.event.workers;

import app.ui.AppHelper;
import logging.Logger2;
import communication.MessageType;
import app.tasks.ApiResponseTask;
import logging.LogLevel;
import text.StringFormat;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sylarel.nora.App;

import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

public final class ServerJsonEventWorker extends Worker {
    public final String tag = "ServerJsonEventWorker";

    public ServerJsonEventWorker(Context ctx, WorkerParameters params) {
        super(ctx, params);
    }

    @Override
    public final Result doWork() {
        try {
            App app = App.instance;
            boolean isConnected = AppHelper.getInstance().getCommunicationManager().getStatus().connected;
            if (!isConnected) {
                return Result.retry();
            }

            boolean isLoggedIn = AppHelper.getInstance().getAuthenticationHandler().getLoggedIn();
            if (!isLoggedIn) {
                return Result.retry();
            }

            String event = getInputData().getString("event");
            String json = getInputData().getString("json");

            if (event == null || json == null) {
                return Result.failure();
            }

            Ref.ObjectRef<Boolean> result = new Ref.ObjectRef<>();
            // MessageType.valueOf throws on an unknown name and the JSONObject constructor throws
            // on malformed JSON; the catch below turns either into failure, not retry.
            AppHelper.getInstance().getCommunicationManager().sendEvent(MessageType.valueOf(event), new JSONObject(json),
                    new ApiResponseTask(result, 3));

            // Block the worker thread until the response callback reports a result
            while (true) {
                // Checks once per second and moves on only after the response callback has stored
                // a non-null Boolean.
                if (result.element == null) {
                    Thread.sleep(1000L);
                    continue;
                }
                break;
            }

            if (!result.element) {
                return Result.retry();
            }

            return Result.success();
        } catch (Exception ex) {
            Logger2.log(this.tag, StringFormat.format("Exception: ", ex.getMessage()), LogLevel.CRITICAL);
            return Result.failure();
        }
    }
}
