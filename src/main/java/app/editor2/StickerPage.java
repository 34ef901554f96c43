/*
 * Immutable trio of ints, offset, totalCount and count; equals and hashCode both use all three
 * fields, so equal pages always hash alike.
 */
package app.editor2;

public final class StickerPage {

    public final int offset;
    public final int totalCount;
    public final int count;

    public StickerPage(int offset, int totalCount, int count) {
        this.offset = offset;
        this.totalCount = totalCount;
        this.count = count;
    }

    @Override
    public final String toString() {
        // Labels itself StickerPaginationResult, so logs show that name instead of StickerPage.
        StringBuilder sb = new StringBuilder("StickerPaginationResult(offset=");
        sb.append(this.offset);
        sb.append(", totalCount=");
        sb.append(this.totalCount);
        sb.append(", count=");
        return sb.append(this.count).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StickerPage)) {
            return false;
        }
        StickerPage stickerPage = (StickerPage) obj;
        if (this.offset != stickerPage.offset || this.totalCount != stickerPage.totalCount || this.count != stickerPage.count) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Polynomial hash with factor 31 in field order; offset 0, totalCount 10 and count 5 give
        // (0*31+10)*31+5 = 315.
        return (((this.offset * 31) + this.totalCount) * 31) + this.count;
    }
}
