package unnamed;

/**
 * The dialogs shown for a request's callback (see BaseFragment and DialogFactory).
 */
public interface DialogHost {

	/**
	 * What a callback does with its dialogs: showProgress shows the error dialog of an API error,
	 * beginLoading handles a network failure, hideProgress drops the dialog (also called when the
	 * network-failure dialog is closed), onLoadCompleted hands over a successful answer.
	 */
	interface Callback {
		void showProgress();

		void beginLoading();

		void hideProgress();

		void onLoadCompleted();
	}
}
