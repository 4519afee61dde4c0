/*
 * Runs one download off the calling thread. It derives an .apk file name from the URL's last path
 * segment, has the owner download it, and always reports the resulting path, empty on failure, so
 * the owner's downloading state is cleared.
 */
package in.sunny.styler.widget.update;

class DownloadTask implements Runnable{
	final ApkUpdater owner;
	final String url;
	
	DownloadTask(ApkUpdater owner, String url){
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void run() {
		String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		owner.log.info("DownloadUrl : " + url);
		owner.log.info(" ---> Name : " + fileName);
		
		if (fileName.lastIndexOf(".apk") == -1) {
			fileName += ".apk";
		}else {
			// Cuts anything after the last .apk, so app.apk?v=2 becomes app.apk, while a name with
			// no .apk, such as app, has become app.apk above.
			if(fileName.lastIndexOf(".apk") < fileName.length() - 4){
				fileName = fileName.substring(0, fileName.lastIndexOf(".apk") + 4);
			}
		}
		owner.log.info("Last Name : " + fileName);
		String filePath = owner.downloadFile(url, fileName); 
		owner.sendInstallMessage(filePath);
	}

}
