/*
 * Holds one decoded server reply. Jackson fills the public fields from the JSON body. Whichever
 * item-list key is present ("comment", "topic", "category", "notification", "user", "resource" or
 * "userdevice") is routed through its setter into the single objects list, so if several are set
 * the last one wins. checkResponse turns the status block into a yes/no answer and reports
 * failures through the result code's handler. getRange and getInnerRange trim objects to the item
 * count given by the pagination block. The class is also an ORMLite table whose key is generated
 * on insert.
 */
package cc.bridenex.pregnancycalc.api.Response;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cc.bridenex.pregnancycalc.db.tables.AuthProvMethods;
import cc.bridenex.pregnancycalc.db.tables.BaseTable;
import cc.bridenex.pregnancycalc.db.tables.TMentionUser;
import cc.bridenex.pregnancycalc.db.tables.UserProvider;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.result.ResultCode;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import update.AppUpdateModel;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable()
public class BaseResponse<T> extends BaseTable<BaseResponse, Integer> {


    /**
     * Generated key stored in column root_id and returned through the getPk_i_id override.
     */
    @DatabaseField(columnName = "root_id", generatedId = true)
    private Integer pk_i_id;

    @JsonProperty("mentioned_users")
    public List<TMentionUser> mMentionUser;
    @JsonProperty("meta")
    public Map<String, String> meta;
    @JsonProperty("response")
    public String response;
    /**
     * Jackson never reads a key into this field directly; only the list setters further down fill
     * it.
     */
    @JsonIgnore
    public List<T> objects;
    @JsonProperty("pagination")
    public Pagination mPagination;
    @JsonProperty("userprovider")
    public List<UserProvider> userProviders;
    @JsonProperty("auth_provider_settings")
    public AuthProvMethods authProvMethods;
    @JsonProperty("b_user_created")
    public boolean mUserCreated;
    @JsonProperty("s_miss_call_hash")
    public String mVerifyMisCallHash;
    @JsonProperty("status")
    public StatusResponse mResponseStatus;
    @JsonProperty("i_notifications_count")
    public int i_notifications_count;
    @JsonProperty("app")
    public AppUpdateModel mUpdateModel;
    @JsonProperty("s_webview_auth_url")
    public String s_webview_auth_url;
    @JsonProperty("s_verification_request_id")
    public String s_verification_request_id;


    /**
     * lastSeen must arrive as text in this pattern with a US locale; text that does not match
     * makes Jackson fail the whole reply.
     */
    @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd HH:mm:ss", locale = "US")
    @JsonProperty("lastSeen")
    public Date lastNotificationSeen;


    public boolean ismUserCreated() {
        return mUserCreated;
    }

    public void setmUserCreated(boolean mUserCreated) {
        this.mUserCreated = mUserCreated;
    }



    /**
     * Validate response
     * @param messages
     */
    @JsonIgnore(true)
    public static boolean checkResponse(BaseResponse response , Context context ,  boolean isError , boolean showToast , String messages) {
           // A missing reply counts as failure; the toast appears only when showToast is set.
           if(response == null){
                if(showToast)
                    Toast.makeText(context,"لايوجد رد من السيرفر",Toast.LENGTH_LONG).show();
                return false;
            }


            // A reply without a status block is also treated as failure, before any code is looked
            // up.
            if(response.mResponseStatus ==  null){
                 if(showToast)
                    Toast.makeText(context,"الحالة غير معروفة",Toast.LENGTH_LONG).show();
                return false;
            }

            ResultCode code = response.mResponseStatus.getCode();

            // On success the caller's message is shown only if showToast is set and the message is
            // non-empty. On failure the server's message goes to the result code's handle method
            // whatever showToast says, with isError passed through.
            if(response.mResponseStatus.getStatus()) {
                if(showToast && !TextUtils.isEmpty(messages))
                    Toast.makeText(context,messages,Toast.LENGTH_LONG).show();
            }else {
                code.handle(context,response.mResponseStatus.getMessage(),isError);
            }

            // The result always equals the server's success flag. It cannot be null here, because
            // getStatus boxes a primitive field.
            return response.mResponseStatus.getStatus();
    }


    /*
    returns only the objects counted by the Pagination object
     */
    @JsonIgnore
    public List<T> getInnerRange(){
        // Returns null without a list. With no pagination it returns an empty list, not the full
        // one. Otherwise it copies items by index from 0 up to i_items_on_page.
        if(objects == null)
            return null;
        List<T> templist = new LinkedList<>();
        if(mPagination!=null)
            // get only current core items that will be returned
            for(int i = 0 ; i <mPagination.i_items_on_page ; i++)
                templist.add(objects.get(i));


        return templist;
    }





    /**
     * Each of these setters maps one JSON key onto the same objects list, so callers read items
     * the same way whatever type the server sent.
     */
    @JsonProperty("comment")
    public void setComments(List<T> errorClasses) {
        this.objects = errorClasses;
    }


    @JsonProperty("topic")
    public void setTopics(List<T> errorClasses) {
        this.objects = errorClasses;
    }

    @JsonProperty("category")
    public void setCategories(List<T> errorClasses) {
        this.objects = errorClasses;
    }

    @JsonProperty("notification")
    public void setNotification(List<T> notification) {
        this.objects = notification;
    }



    @JsonProperty("user")
    public void setUsers(List<T> errorClasses) {
        this.objects = errorClasses;
    }



    @JsonProperty("resource")
    public void setResource(List<T> errorClasses) {
        this.objects = errorClasses;
    }



    @JsonProperty("userdevice")
    public void setUserDevice(List<T> errorClasses) {
        this.objects = errorClasses;
    }



    @Override
    public Integer getPk_i_id() {
        return pk_i_id;
    }



    /**
     * Like getInnerRange, but any index past the list end is skipped. For example, i_items_on_page
     * 10 with 4 items returns those 4, and i_items_on_page 0 returns an empty list.
     */
    @JsonIgnore
    public List<T> getRange() {
        if(objects == null)
            return null;
        List<T> templist = new LinkedList<>();
        if(mPagination!=null)
             for(int i = 0 ; i <mPagination.i_items_on_page ; i++){
                    if( i< objects.size())
                     templist.add(objects.get(i));
             }


        return templist;
    }


    /**
     * The full list as deserialized, with no pagination trimming.
     */
    @JsonIgnore
    public List<T> getObjects() {
        return objects;
    }


    public Map<String, String> getMeta() {
        return meta;
    }


    public void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }



    public List<TMentionUser> getmMentionUser() {
        return mMentionUser;
    }

    public void setmMentionUser(List<TMentionUser> mMentionUser) {
        this.mMentionUser = mMentionUser;
    }



}
