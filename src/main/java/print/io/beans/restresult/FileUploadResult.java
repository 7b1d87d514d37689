package print.io.beans.restresult;

/**
 * Outcome of uploading one image file: a status and, on success, the URL the image got.
 */
public class FileUploadResult {

	public enum FileUploadStatusCode {
		UPLOAD_SUCCESSFUL, UPLOAD_FAILED, UPLOAD_FAILED_FILE_DOES_NOT_EXIST
	}

	private FileUploadStatusCode statusCode;
	/**
	 * RestClient.uploadImage parses the upload answer into this class only to read this field;
	 * every failure status carries a null url.
	 */
	private String url;

	public FileUploadResult(FileUploadStatusCode statusCode, String url) {
		this.statusCode = statusCode;
		this.url = url;
	}

	public boolean isSuccessful() {
		return statusCode == FileUploadStatusCode.UPLOAD_SUCCESSFUL;
	}

	public FileUploadStatusCode getStatusCode() {
		return statusCode;
	}

	public String getUrl() {
		return url;
	}
}
