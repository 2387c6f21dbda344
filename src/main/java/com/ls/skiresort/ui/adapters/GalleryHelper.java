/*
 * Static helpers that turn the model's cameras, photos and Instagram images into flat lists of
 * image URLs and titles for gallery screens. The model proxies are queried again on each call. So
 * a URL list and the matching title list line up by index only if the proxy returns the same items
 * in the same order both times.
 */
package com.ls.skiresort.ui.adapters;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.camera.CamerasProxy;
import com.ls.skiresort.domain.panorama.instagram.InstagramPhotoVO;
import com.ls.skiresort.domain.panorama.instagram.InstagramProxy;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.domain.photo.PhotosProxy;
import com.ls.skiresort.model.http.UrlFactory;

import java.util.ArrayList;
import java.util.List;

public class GalleryHelper
{


    public static  List<String> getCamsUrlList()
    {
        List<String> ulrList = new ArrayList<>();

        List<Camera> camerasList =  getCamsList();

        // The camera id is unboxed with intValue, so a camera with a null id throws here. Each URL
        // comes from UrlFactory, in the same order as getAllCameras.
        for (Camera cam : camerasList) {
            String url = UrlFactory.getWebCamImage(cam.getCameraID().intValue());
            ulrList.add(url);
        }

        return ulrList;
    }

    public static  List<String> getCamsTtileList()
    {
        List<String> titleList = new ArrayList<>();

        List<Camera> camerasList =  getCamsList();

        for (Camera cam : camerasList) {
            String title = cam.getTitle();
            titleList.add(title);
        }

        return titleList;
    }

    /**
     * The proxy's own list is returned as is, not copied.
     */
    public static List<Camera> getCamsList()
    {
        CamerasProxy camerasProxy = Model.INSTANCE.getCamerasProxy();
        List<Camera> camerasList = camerasProxy.getAllCameras();
        return camerasList;

    }

    public static List<String> getPhotoTtileList()
    {
        List<String> titleList = new ArrayList<>();

        PhotosProxy photosProxy = Model.INSTANCE.getPhotosProxy();
        List<Photo> photoList = photosProxy.getAllPhotos();

        for (Photo photo : photoList) {
            String title = photo.getTitle();
            titleList.add(title);
        }

        return titleList;
    }

    public static  List<String> getPhotoUrlList()
    {
        List<String> ulrList = new ArrayList<>();

        PhotosProxy photosProxy = Model.INSTANCE.getPhotosProxy();
        List<Photo> photoList = photosProxy.getAllPhotos();

        for (Photo photo : photoList) {
            // Photo URLs are built from the unboxed photo id, in the order of getAllPhotos.
            String url = UrlFactory.getPhotoImage(photo.getPhotoID().intValue());
            ulrList.add(url);
        }

        return ulrList;
    }

    public static List<String> getInstagramTitleList()
    {
        List<String> titleList = new ArrayList<>();

        InstagramProxy proxy = Model.INSTANCE.getInstagramProxy();
        List<InstagramPhotoVO> instagramImageList = proxy.getAll();

        // Instagram images have no titles here, so each one gets a "position/total" counter that
        // starts at 1. For example, 3 images give "1/3", "2/3" and "3/3", and an empty list gives
        // no titles.
        for (int i = 1; i <= instagramImageList.size(); i++) {
            titleList.add(i + "/" + instagramImageList.size());
        }

        return titleList;
    }

    public static  List<String> getInstagramUrlList()
    {
        List<String> ulrList = new ArrayList<>();

        InstagramProxy proxy = Model.INSTANCE.getInstagramProxy();
        List<InstagramPhotoVO> instagramImageList = proxy.getAll();

        for (InstagramPhotoVO instagramImage : instagramImageList) {
            ulrList.add(instagramImage.getUrl());
        }

        return ulrList;
    }


}
