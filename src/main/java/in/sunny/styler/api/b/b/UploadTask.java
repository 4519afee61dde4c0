/*
 * Sends a local file to the server as a multipart POST built in refresh, to the path the subclass
 * gives through getPath. setFilePath must be called first. When progressListener is set, the body
 * is wrapped so that written bytes are reported through ProgressForwarder, which reads
 * contentLength from this task.
 */
package in.sunny.styler.api.b.b;

import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.data.Session;

import java.io.File;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public abstract class UploadTask extends ApiRequest {
    /**
     * Total body size, set just before the request runs so that progress can be turned into a
     * percentage.
     */
    long contentLength = 0;
    private String filePath;
    UploadProgressListener progressListener = null;

    public interface UploadProgressListener {
        public void onProgress(int percent);
    }

    @Override
    public void addParams(List<NameValuePair> params) {
    }

    @Override
    public void refresh() {
        try {
            FileBody bin = new FileBody(new File(filePath));
            StringBody key = new StringBody("key_10");
            HttpPost request = new HttpPost(getPath());
            MultipartEntity entity;
            if (progressListener != null) {
                entity = new ProgressMultipartEntity(new ProgressForwarder(
                        this));
            } else {
                entity = new MultipartEntity();
            }
            entity.addPart("file", bin);
            entity.addPart("_key", key);
            entity.addPart("userId", new StringBody(String.valueOf(Session
                    .getInstance().getUserId())));
            entity.addPart("mode", new StringBody(String.valueOf(1)));
            contentLength = entity.getContentLength();
            request.setEntity(entity);
            super.execute(request);
        } catch (Exception exception) {
            onRequestError(null);
            exception.printStackTrace();
        }
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
