package com.daldalor.api.entity;

/**
 * Answer of "wr-account/app/version": whether a newer app exists, whether it must be installed,
 * where to download it, and the current version of the text set (DocFile).
 */
public class VersionNew {

    private boolean hasNewVersion;
    private boolean force;
    private String url;
    private DocumentVersion allDocument_version;

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DocumentVersion getAllDocument_version() {
        return allDocument_version;
    }

    public void setAllDocument_version(DocumentVersion allDocument_version) {
        this.allDocument_version = allDocument_version;
    }

    /**
     * Version of the server's text set; DocFile.isNeedUpdate compares it with the local one.
     */
    public static class DocumentVersion {
        private String version;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    @Override
    public String toString() {
        return "VersionNew{" +
                "hasNewVersion=" + hasNewVersion +
                ", force=" + force +
                ", url='" + url + '\'' +
                ", allDocument_version=" + (allDocument_version == null ? null : allDocument_version.version) +
                '}';
    }
}
