package com.galnenia.app.pub.slidemenu.utils;

public class Config {
    // File upload url
    public static final String FILE_UPLOAD_URL = "http://upload.example/crm/ma/sync/PublicApp/AndroidFileUpload/fileUpload.php";
    // Directory name to store captured images and videos
    public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";

}
