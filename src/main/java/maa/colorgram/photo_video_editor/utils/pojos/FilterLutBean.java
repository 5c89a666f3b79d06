/*
 * Holds a single filter name that is set once in the constructor and can only be read afterward.
 */
package maa.colorgram.photo_video_editor.utils.pojos;

public class FilterLutBean {
    private String filterName;

    public FilterLutBean(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterName() {
        return this.filterName;
    }
}
