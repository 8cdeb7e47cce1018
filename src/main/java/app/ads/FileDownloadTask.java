package app.ads;

import java.io.File;

/** Stores a downloaded file; a failed download leaves no file, so the next fetch tries again. */
final class FileDownloadTask implements AdRequestCallback {
	private final File file;

	FileDownloadTask(File file) {
		this.file = file;
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onSuccess(byte[] data) {
		AssetJsonHelper.writeBytes(file, data);
	}
}
