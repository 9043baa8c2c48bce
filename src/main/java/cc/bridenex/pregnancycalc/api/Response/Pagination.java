/*
 * Carries the paging block of a server reply as one int per JSON key, ignoring unknown keys;
 * BaseResponse reads i_items_on_page to trim its item list.
 */
package cc.bridenex.pregnancycalc.api.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Pagination {
    @JsonProperty("i_items_on_page")
    public int i_items_on_page;

    @JsonProperty("i_current_page")
    public int i_current_page;

    @JsonProperty("i_total_objects")
    public int i_total_objects;

    @JsonProperty("i_per_page")
    public int i_per_page;

    @JsonProperty("i_total_pages")
    public int i_total_pages;



}
