/*
 * Turns IPC replies and failures into typed result objects, one callback kind per request kind.
 * Each LocalCallback subclass casts the RemoteData argument to its own Args type. It builds a
 * Result from the reply Bundle in onRemoteCallback, or an empty Result carrying the error code in
 * onTimeout, and passes both to one abstract finished hook. Both entry points are final, so
 * subclasses implement only that hook. The boolean from onRemoteCallback is true for every kind
 * except a TLV transfer or log report that still has more parts.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

import com.tencent.wns.client.data.WnsError;
import com.tencent.wns.ipc.RemoteData.AuthArgs;
import com.tencent.wns.ipc.RemoteData.AuthResult;
import com.tencent.wns.ipc.RemoteData.LoginArgs;
import com.tencent.wns.ipc.RemoteData.LoginResult;
import com.tencent.wns.ipc.RemoteData.LogoutArgs;
import com.tencent.wns.ipc.RemoteData.LogoutResult;
import com.tencent.wns.ipc.RemoteData.OAuthResult;
import com.tencent.wns.ipc.RemoteData.RegArgs;
import com.tencent.wns.ipc.RemoteData.RegResult;
import com.tencent.wns.ipc.RemoteData.ReportLogArgs;
import com.tencent.wns.ipc.RemoteData.StatePassArgs;
import com.tencent.wns.ipc.RemoteData.StatePassResult;
import com.tencent.wns.ipc.RemoteData.TransferArgs;
import com.tencent.wns.ipc.RemoteData.TransferResult;
import com.tencent.wns.ipc.RemoteData.WnsInternalBaseResult;

public class RemoteCallback {


    public static abstract class AuthCallback extends LocalCallback {
        @Override
        public final boolean onRemoteCallback(RemoteData data, Bundle bundle) {
            // The cast throws ClassCastException if this callback is paired with args of another
            // request type, and the same holds for every typed callback here.
            onAuthFinished((AuthArgs) data, new AuthResult(bundle));
            return true;
        }

        @Override
        public final void onTimeout(RemoteData data, int resultCode) {
            AuthResult result = new AuthResult();
            result.setResultCode(resultCode);
            onAuthFinished((AuthArgs) data, result);
        }

        public abstract void onAuthFinished(AuthArgs args, AuthResult result);
    }

    /**
     * Shares AuthArgs with AuthCallback but builds an OAuthResult from the same Bundle.
     */
    public static abstract class OAuthLocalCallback extends LocalCallback {
        @Override
        public final boolean onRemoteCallback(RemoteData data, Bundle bundle) {
            onAuthFinished((AuthArgs) data, new OAuthResult(bundle));
            return true;
        }

        @Override
        public final void onTimeout(RemoteData data, int resultCode) {
            OAuthResult result = new OAuthResult();
            result.setResultCode(resultCode);
            onAuthFinished((AuthArgs) data, result);
        }

        public abstract void onAuthFinished(AuthArgs args, OAuthResult result);
    }

    public static abstract class RegCallback extends LocalCallback {
        @Override
        public final boolean onRemoteCallback(RemoteData data, Bundle bundle) {
            onRegisterFinished((RegArgs) data, new RegResult(bundle));
            return true;
        }

        @Override
        public final void onTimeout(RemoteData data, int resultCode) {
            RegResult result = new RegResult();
            // Unlike the other typed callbacks, the failure code goes through setHasError rather
            // than setResultCode.
            result.setHasError(resultCode);
            onRegisterFinished((RegArgs) data, result);
        }

        public abstract void onRegisterFinished(RegArgs args, RegResult result);
    }

    public static abstract class StatePassCallback extends LocalCallback {
        @Override
        public final boolean onRemoteCallback(RemoteData data, Bundle bundle) {
            onStatePassFinished((StatePassArgs) data, new StatePassResult(bundle));
            return true;
        }

        @Override
        public final void onTimeout(RemoteData data, int resultCode) {
            StatePassResult result = new StatePassResult();
            result.setResultCode(resultCode);
            onStatePassFinished((StatePassArgs) data, result);
        }

        public abstract void onStatePassFinished(StatePassArgs args, StatePassResult result);
    }

    public static abstract class LoginCallback extends LocalCallback {
        @Override
        public final boolean onRemoteCallback(RemoteData arg, Bundle bundle) {
            onLoginFinished((LoginArgs) arg, new LoginResult(bundle));
            return true;
        }

        @Override
        public final void onTimeout(RemoteData data, int resultCode) {
            LoginResult result = new LoginResult();
            result.setResultCode(resultCode);
            onLoginFinished((LoginArgs) data, result);
        }

        public abstract void onLoginFinished(LoginArgs args, LoginResult result);
    }

    public static abstract class LogoutCallback extends LocalCallback {
        @Override
        public final boolean onRemoteCallback(RemoteData arg, Bundle bundle) {
            onLogoutFinished((LogoutArgs) arg, new LogoutResult(bundle));
            return true;
        }

        @Override
        public final void onTimeout(RemoteData data, int resultCode) {
            LogoutResult result = new LogoutResult();
            result.setResultCode(resultCode);
            onLogoutFinished((LogoutArgs) data, result);
        }

        public abstract void onLogoutFinished(LogoutArgs args, LogoutResult result);
    }

    public static abstract class TransferCallback extends LocalCallback {

        @Override
        public final boolean onRemoteCallback(RemoteData arg, Bundle bundle) {
            TransferResult result = null;
            // Decoding a large reply Bundle can run out of memory; the error is caught so the hook
            // still receives a result.
            try {
                result = new TransferResult(bundle);
            } catch (OutOfMemoryError e) {
                result = null;
            }

            // Fallback result: it is marked non-TLV so the return below is true, and it carries
            // internal code 528.
            if (result == null) {
                result = new TransferResult();
                result.setTlv(false);
                result.setInternalWnsCode(528);
            }

            onTransferFinished((TransferArgs)arg, result);

            // Example: a TLV reply with hasNext set returns false, the same reply with hasNext
            // clear returns true, and any non-TLV reply, including the fallback above, returns
            // true.
            return !result.isTlv() ? true : !result.isHasNext();
        }

        @Override
        public final void onTimeout(RemoteData data, int resultCode) {
            // Timeout results come from the no-argument constructor with only the internal code
            // set, and the TLV flag keeps its default.
            TransferResult result = new TransferResult();
            result.setInternalWnsCode(resultCode);
            onTransferFinished((TransferArgs) data, result);
        }

        public abstract void onTransferFinished(TransferArgs args, TransferResult result);
    }

    /**
     * Uses the same decoding, fallback and return rule as TransferCallback, but delivers through
     * onReportLogFinished with ReportLogArgs.
     */
    public static abstract class ReportLogCallback extends LocalCallback {
        @Override
        public final boolean onRemoteCallback(RemoteData arg, Bundle bundle) {
            TransferResult result = null;
            try {
                result = new TransferResult(bundle);
            } catch (OutOfMemoryError e) {
                result = null;
            }

            if (result == null) {
                result = new TransferResult();
                result.setTlv(false);
                result.setInternalWnsCode(528);
            }

            onReportLogFinished((ReportLogArgs)arg, result);

            return !result.isTlv() ? true : !result.isHasNext();
        }

        @Override
        public final void onTimeout(RemoteData data, int resultCode) {
            TransferResult result = new TransferResult();
            result.setInternalWnsCode(resultCode);
            onReportLogFinished((ReportLogArgs) data, result);
        }

        public abstract void onReportLogFinished(ReportLogArgs args, TransferResult result);
    }

    /**
     * ArgType is not used in the body; only ResultType shapes the result passed to onReqFinished.
     */
    public static abstract class WnsInternalBaseCallback<ArgType, ResultType extends WnsInternalBaseResult> extends LocalCallback {

        /**
         * One result object lasts for the callback's lifetime: each reply or timeout mutates it
         * and hands the same instance to onReqFinished.
         */
        private ResultType re;

        public WnsInternalBaseCallback(ResultType t) {
            re = t;
        }
        @Override
        public final boolean onRemoteCallback(RemoteData arg, Bundle bundle) {
            try {
                // Loads the reply into the existing result; on OutOfMemoryError it records code
                // 528 and its message from WnsError instead.
                re.setContainer(bundle);
            } catch (OutOfMemoryError e) {
                re.setInternalErrMsg(WnsError.getErrorMessage(528));
                re.setInternalWnsCode(528);
            }

            onReqFinished(re);
            // Always true, so this callback never signals more parts, unlike the TLV transfer
            // callbacks.
            return true;
        }

        @Override
        public final void onTimeout(RemoteData data, int resultCode) {
            // Both the code and the message looked up for it are set, whereas the typed callbacks
            // set only the code.
            re.setInternalErrMsg(WnsError.getErrorMessage(resultCode));
            re.setInternalWnsCode(resultCode);
            onReqFinished(re);
        }

        public abstract void onReqFinished(ResultType re);
    }

    /**
     * Base contract: onRemoteCallback handles a reply Bundle and onTimeout handles a failure code,
     * and both receive the original request RemoteData.
     */
    public static abstract class LocalCallback {

        // called when the request fails with the given error code
        public abstract void onTimeout(RemoteData data, int resultCode);

        /**
         * Returns true here and is not overridden by any callback in this file.
         */
        public boolean isFinished() {
            return true;
        }

        public abstract boolean onRemoteCallback(RemoteData arg, Bundle bundle);
    }
}
