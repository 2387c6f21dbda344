/*
 * Plain holder for a profile's link strings: events, map details, weather and video reports, and
 * an additional weather report. It also holds nested Media and Deals groups. Media carries listing
 * links for photos, videos, panoramas and webcams, along with further link and upload fields.
 * Deals pairs a target URL with an image URL. Every field starts null and changes only through its
 * setter; nothing here checks or builds a URL.
 */
package com.ls.skiresort.domain.profile;

public class Urls {

    /**
     * Null until setMedia is called, so code reading a media link through getMedia must check it
     * first.
     */
    private Media media;

    /**
     * URL to events info.
     */
    private String events;

    /**
     * URL to map details.
     */
    private String mapDetails;

    /**
     * URL to weather report.
     */
    private String weatherReport;

    /**
     * URL to video report.
     */
    private String videoReport;


    /**
     * Url to ad deals.
     */
    private Deals deals;

    /**
     * A separate weather link with its own getter and setter; it is not derived from
     * weatherReport.
     */
    private String additionalWeatherReport;

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    public String getMapDetails() {
        return mapDetails;
    }

    public void setMapDetails(String mapDetails) {
        this.mapDetails = mapDetails;
    }

    public String getWeatherReport() {
        return weatherReport;
    }

    public void setWeatherReport(String weatherReport) {
        this.weatherReport = weatherReport;
    }

    public String getVideoReport() {
        return videoReport;
    }

    public void setVideoReport(String videoReport) {
        this.videoReport = videoReport;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    /**
     * Returns the Deals object rather than a URL string; its url and imageUrl are read separately
     * and may each be null.
     */
    public Deals getDeals() {
        return deals;
    }

    public void setDeals(Deals deals) {
        this.deals = deals;
    }

    /**
     * Returns null unless setAdditionalWeatherReport was called.
     */
    public String getAdditionalWeatherReport() {
        return additionalWeatherReport;
    }

    public void setAdditionalWeatherReport(String additionalWeatherReport) {
        this.additionalWeatherReport = additionalWeatherReport;
    }

    /**
     * Static nested group, so it can be created without an Urls instance; each of its nine fields
     * is independent.
     */
    public static class Media {

        /**
         * Link to photos.
         */
        private String photos;

        /**
         * Link to videos.
         */
        private String videos;

        /**
         * Link to panoramas.
         */
        private String panoramas;

        /**
         * Link to webcams.
         */
        private String webcams;

        /**
         * Stored apart from photos; neither field is filled from the other.
         */
        private String photoLink;

        private String panoramaLink;

        private String webcamLink;

        /**
         * Both upload fields are plain strings, with the same null default as the listing links.
         */
        private String photoUpload;

        private String videoUpload;

        public String getPhotos() {
            return photos;
        }

        public void setPhotos(String photos) {
            this.photos = photos;
        }

        public String getVideos() {
            return videos;
        }

        public void setVideos(String videos) {
            this.videos = videos;
        }

        public String getPanoramas() {
            return panoramas;
        }

        public void setPanoramas(String panoramas) {
            this.panoramas = panoramas;
        }

        public String getWebcams() {
            return webcams;
        }

        public void setWebcams(String webcams) {
            this.webcams = webcams;
        }

        public String getPhotoLink() {
            return photoLink;
        }

        public void setPhotoLink(String photoLink) {
            this.photoLink = photoLink;
        }

        public String getPanoramaLink() {
            return panoramaLink;
        }

        public void setPanoramaLink(String panoramaLink) {
            this.panoramaLink = panoramaLink;
        }

        public String getWebcamLink() {
            return webcamLink;
        }

        public void setWebcamLink(String webcamLink) {
            this.webcamLink = webcamLink;
        }

        public String getPhotoUpload() {
            return photoUpload;
        }

        public void setPhotoUpload(String photoUpload) {
            this.photoUpload = photoUpload;
        }

        public String getVideoUpload() {
            return videoUpload;
        }

        public void setVideoUpload(String videoUpload) {
            this.videoUpload = videoUpload;
        }
    }

    /**
     * Static nested pair of strings; no link between url and imageUrl is enforced.
     */
    public static class Deals {
        private String url;

        private String imageUrl;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

}
