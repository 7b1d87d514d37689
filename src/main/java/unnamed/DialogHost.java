package unnamed;

/**
 * The dialogs shown for a request's callback (see ApiCallback and DialogFactory).
 */
public interface DialogHost {

	/**
	 * What a callback does with its dialogs: onApiError shows the error dialog of an API error,
	 * onNetworkFailure handles a network failure, dismissDialog drops the dialog (also called when
	 * the network-failure dialog is closed), onLoadCompleted hands over a successful answer.
	 */
	interface Callback {
		void onApiError();

		void onNetworkFailure();

		/**
		 * LoadingDialog calls this from its dismiss listener, so it runs for every kind of
		 * dismissal.
		 */
		void dismissDialog();

		void onLoadCompleted();
	}
}
