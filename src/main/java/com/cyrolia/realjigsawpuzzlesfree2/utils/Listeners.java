/*
 * Groups the app's callback contracts as nested interfaces, so screens, dialogs, the game surface
 * and helpers can report events back to whoever created them without depending on concrete
 * classes. Each interface is a plain set of event methods with no shared state or defaults.
 * Implementers must provide every method, even for events they ignore. PurchaseManager is the
 * visible caller of InAppPurchaseListener.
 */
package com.cyrolia.realjigsawpuzzlesfree2.utils;

public class Listeners {

    public interface SurfaceListener{
        /**
         * Carries the puzzle's elapsed time as a float when the puzzle is finished.
         */
        void onFinish(float puzzleTime);
        void onBackButton();
        void onZoomed();
        void onSurfaceChanged();
    }
    public interface ShowRewardedAdsListener{
        void onClose();
        void onShow();
    }

    public interface finishGameListener{
        void onShare();
        void onExit();
    }

    public interface OnPreparePuzzleListener{
        void onContinue();
        void onClose();
        void onRestart();
        void onStart();
        void onErrorDownloading();
    }
    public interface GameListener {
        void onOptions();
        void onExit();
        void onPreview();
        void onEdges();

    }

    public interface GameOptionsListener {
        /**
         * Passes three color values as ints, so implementers receive all three at once rather than
         * one change per call.
         */
        void onChangeColor(int color1, int color2, int color3);
    }

    public interface MessageListener{
        void onOk();
    }

    public interface PurchaseListener{
        void subscribed();
        void unSubscribed();
        void onProductsRetrieved();
    }

    public interface subscriptionListener{
        void onClose();
        void onPurchaseMonth();
        void onPurchaseYear();
        void onPurchaseWeek();
    }

    /**
     * PurchaseManager calls purchased() after a billing update arrives with an OK code and a
     * non-null purchase list, and noPurchased() for any other update, including user cancellation.
     */
    public interface InAppPurchaseListener{
        void purchased();
        void noPurchased();
    }


    public interface libraryListener{
        void onCollectionClick(int position);
        void onRecentPuzzleClick(String path);
        void onRecentPuzzleLongClick(String path);

    }

    public interface CollectionDownloadListener {
        /**
         * Reports download progress per collection name as an int percentage; onReady or onFailed
         * then ends that collection's download.
         */
        void onUpdatePercentatge(String collectionName, int percentatge);
        void onReady(String collectionName);
        void onFailed(String collectionName);

    }


    public interface CreateNameListener{
        void onCancel();
        void onOk(String puzzleName);
    }

    public interface deletePuzzleListener{
        void onYes();
        void onNo();
    }

    public interface LoadingImageListener{
        void onImageDownloaded();
        void onImageDownloadFailed();
    }

    public interface collectionListener{
        void onPuzzleClick(int i);
        void onPuzzleLongClick(int i);
    }
}
