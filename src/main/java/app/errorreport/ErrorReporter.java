/*
 * Turns a throwable and an optional resolved error into a flat alternating key/value array. The
 * array holds the exception name and message, the stack trace when non-empty, and the error code
 * when a resolved error is given.
 */
package app.errorreport;

import android.text.TextUtils;
import android.util.Pair;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import error.ResolvedError;

public abstract class ErrorReporter {

    public static Object[] buildParams(Throwable throwable, ResolvedError resolvedError) {
        // Capacity 3 is only the initial size; the list grows to 4 pairs when an error code is
        // added.
        final ArrayList<Pair<String, Object>> paramList = new ArrayList<>(3);
        paramList.add(new Pair("exception_name", throwable.getClass().getSimpleName()));
        // The message is stored as is, including null when the throwable has none.
        paramList.add(new Pair("description", throwable.getMessage()));

        final StringWriter stringWriter = new StringWriter();
        // Captures the printed stack trace as text through a StringWriter.
        throwable.printStackTrace(new PrintWriter(stringWriter));
        final String stackTraceString = stringWriter.getBuffer().toString();

        if (!TextUtils.isEmpty(stackTraceString)) {
            paramList.add(new Pair("stack_trace", stackTraceString));
        }

        if (resolvedError != null) {
            paramList.add(new Pair("error_code", resolvedError.getCode()));
        }

        // Flatten the pairs into an alternating key/value array
        final int paramArraySize = paramList.size() * 2;
        final Object[] paramArray = new Object[paramArraySize];

        // ii walks the even key slots and jj the odd value slots. For example, with 3 pairs the
        // array has 6 slots, and the third pair lands in slots 4 and 5.
        int ii = 0;
        int jj = 1;
        for (int i = 0; i < paramList.size(); i++) {
            final Pair<String, Object> entry = paramList.get(i);
            final Object keyObject = entry.first;
            final Object valObject = entry.second;

            paramArray[ii] = keyObject;
            paramArray[jj] = valObject;

            ii += 2;
            jj += 2;
        }

        return paramArray;
    }
}
