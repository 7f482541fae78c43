/*
 * Static helpers that build and immediately show support-library AlertDialogs with a given title
 * and message. Every two-button helper pairs a Cancel button that only dismisses with a positive
 * button that first calls back and then dismisses. None of these dialogs reads user input: the
 * ints, strings, Software or User passed in are captured as final and handed back unchanged on the
 * positive click, so the caller fixes the payload up front. Each call creates a fresh builder, so
 * no state is shared between dialogs, and only showAlert checks for a null Context.
 */
package com.cyrelin.hackex.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.model.Software;
import com.cyrelin.hackex.model.User;

/**
 * Stateless holder of static factory methods plus one small callback interface per dialog kind; it
 * is never instantiated in the shown code.
 */
public class Dialogs {

    /**
     * One-button notice with no callback. A null context makes it do nothing at all, which lets
     * fragments pass getActivity() without checking whether they are still attached.
     */
    public static void showAlert(Context context, String title, String content) {
        if (context != null) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK only closes the dialog; the caller gets no signal that it was
                    // acknowledged.
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /*==============================================================================================
    *	Interactive dialogs
    *=============================================================================================*/

    public static void showIdentifierDialog(
            Context context, String title, String content, final int id,
            final String extra, final IdentifierCallback callback
    ) {
        // The id and extra arguments are frozen at build time; on OK the callback receives extra
        // as its identifier argument, since the dialog has no input field to read a typed value
        // from.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);

        // Cancel never touches the callback, so a caller that needs to react to cancellation
        // cannot do so through this helper.
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callback runs before dismiss, so it can still use the dialog's window; a
                // null callback only fails here on OK, not when the dialog is built.
                callback.onIdentifierEntered(id, extra);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Implemented by callers of showIdentifierDialog; receives the id and extra string given to
     * it.
     */
    public interface IdentifierCallback {
        void onIdentifierEntered(int id, String identifier);
    }

    public static void showCodeDialog(
            Context context, String title, String content, final int id,
            final String extra, final CodeCallback callback
    ) {
        // Same shape as showIdentifierDialog; extra is passed back unchanged as the code argument.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For example, showCodeDialog(ctx, t, c, 7, "abc", cb) calls cb.onCodeEntered(7,
                // "abc") when OK is pressed.
                callback.onCodeEntered(id, extra);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public interface CodeCallback {
        void onCodeEntered(int id, String code);
    }

    public static void showTitleDialog(
            Context context, String title, String content, final int id,
            final String extra, final TitleCallback callback
    ) {
        // Same shape again; extra is returned as the title argument of onTitleEntered.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onTitleEntered(id, extra);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public interface TitleCallback {
        void onTitleEntered(int id, String title);
    }

    public static void showLogoutDialog(Context context, String title, String content, final LogoutCallback callback) {
        // Confirmation with no payload; the positive button is labelled with
        // R.string.dialog_logout rather than the generic OK text.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.dialog_logout, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // onLogout runs only on the positive button, never on Cancel or when the dialog is
                // dismissed some other way.
                callback.onLogout();
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public interface LogoutCallback {
        void onLogout();
    }

    public static void showRetryDialog(Context context, String title, String content, final RetryCallback callback) {
        // The positive button uses R.string.retry; the callback decides what to retry, since
        // nothing about the failed action is stored here.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onRetry();
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public interface RetryCallback {
        void onRetry();
    }

    public static void showAcknowledgeDialog(
            final AcknowledgeCallback callback, Context context, String title, String message
    ) {
        // From here on the callback comes first in the argument list, before the Context, unlike
        // the helpers above.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onAcknowledge();
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public interface AcknowledgeCallback {
        void onAcknowledge();
    }

    public static void showQuantityDialog(
            final QuantityCallback callback, Context context, String title, String message,
            final int quantity
    ) {
        // The quantity is fixed when the dialog is built: showQuantityDialog(cb, ctx, t, m, 3)
        // calls cb.onQuantity(3) on OK, whatever the user saw.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onQuantity(quantity);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public interface QuantityCallback {
        void onQuantity(int quantity);
    }

    public static void showLogoutConfirmDialog(
            final LogoutCallback callback, Context context, String title, String message
    ) {
        // Shares LogoutCallback with showLogoutDialog, but its positive button reads
        // R.string.dialog_ok instead of R.string.dialog_logout.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onLogout();
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public static void showRemoveDialog(
            final RemoveCallback callback, Context context, String title, String message
    ) {
        // The positive button is labelled R.string.dialog_remove; the callback carries no item, so
        // the caller must remember what is being removed.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.dialog_remove, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onRemove();
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public interface RemoveCallback {
        void onRemove();
    }

    public static void showSelectDialog(
            final SelectCallback callback, Context context, String title, String message, final int index
    ) {
        // The index is captured at build time and handed back as-is; no range check is made
        // against any list.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onSelect(index);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public interface SelectCallback {
        void onSelect(int index);
    }

    public static void showPickDialog(
            final PickCallback callback, Context context, String title, String message, final int index
    ) {
        // Behaves exactly like showSelectDialog apart from the callback interface, so either can
        // be used for index-based confirmations.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onPick(index);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public interface PickCallback {
        void onPick(int index);
    }

    public static void showProductDialog(
            final ProductCallback callback, Context context, String title, String message, final Software product
    ) {
        // The same Software reference that was passed in is handed to onProduct.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onProduct(product);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public interface ProductCallback {
        void onProduct(Software product);
    }

    public static void showAmountDialog(
            final AmountCallback callback, Context context, String title, String message, final int amount
    ) {
        // Like showQuantityDialog, the amount is fixed when built and returned unchanged on OK.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onAmount(amount);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public interface AmountCallback {
        void onAmount(int amount);
    }

    public static void showAccountDialog(
            final AccountCallback callback, Context context, String title, String message, final User user
    ) {
        // The User object passed in is handed back by reference on OK.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onAccount(user);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public interface AccountCallback {
        void onAccount(User user);
    }

    public static void showRangeDialog(
            final RangeCallback callback, Context context, String title, String content,
            final int min, final int max
    ) {
        // Both bounds are returned as given; nothing here checks that min is not greater than max.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onRange(min, max);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public interface RangeCallback {
        void onRange(int min, int max);
    }

    public static void showItemNameDialog(
            final ItemNameCallback callback,
            Context context, String title, String content,
            final Software item, final String level
    ) {
        // Hands back the Software item and the level string together; the level is passed through
        // as text, not parsed.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onItemNamed(item, level);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public interface ItemNameCallback {
        void onItemNamed(Software item, String level);
    }

    public static void showBuyMoreDialog(final LogoutCallback callback, Context context, String title, String message) {
        // Reuses LogoutCallback, so pressing the R.string.buy_more button invokes the caller's
        // onLogout implementation.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.buy_more, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onLogout();
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
