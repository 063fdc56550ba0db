/*
 * Declares the backend calls as a Retrofit interface, which ApiUtils turns into a proxy bound to
 * one base URL. Every method except callToGetDistanceMatrixApi targets ".", the base URL itself,
 * so the URL passed to ApiUtils.getAPIService decides which endpoint answers, not the method. Form
 * methods send their fields as application/x-www-form-urlencoded; JSON methods send a
 * Gson-serialized or prebuilt body. Typed responses are parsed by the Gson converter that
 * RetrofitClient installs. Each returned Call can run only once, through execute or enqueue, and a
 * retry needs clone.
 */
package com.jalrera.overview.retrofitapi;

import androidx.annotation.Keep;

import com.jalrera.overview.model.ClaimListRespModel;
import com.jalrera.overview.model.ClaimsVisitDetailsModel;
import com.jalrera.overview.model.CommRespModel;
import com.jalrera.overview.model.DistanceMatrixAPI.DistanceMatrixResModel;
import com.jalrera.overview.model.LeaveModel;
import com.jalrera.overview.model.LeaveTypeModel;
import com.jalrera.overview.model.ModeOfTravelResModel;
import com.jalrera.overview.model.ReimburseResModel;
import com.jalrera.overview.model.SubscriptionModel;
import com.jalrera.overview.model.VisitByDateModel;
import com.jalrera.overview.model.VisitStatusResModel;
import com.jalrera.overview.model.VisitsResModel;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Keep stops code shrinking from removing or renaming the interface, which Retrofit reads by
 * reflection to build its proxy.
 */
@Keep
public interface APIService {

    /**
     * Returns the raw ResponseBody, so the caller reads and parses the text itself and must close
     * the body afterwards.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postReqToCheckUserIsPresentOrNot(
            @Field("Mobile") String Mobile,
            @Field("CountryCode") String CountryCode
    );

    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToPerformLogout(
            @Field("EmployeeID") String EmployeeID,
            @Field("Version") String Version,
            @Field("RefNo") String RefNo
    );

    /**
     * Thirteen form fields describing the device and the app go out in one login request. Retrofit
     * leaves a null argument out of the form instead of sending it empty.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToLoginAfterOtpHasVerified(
            @Field("Mobile") String Mobile,
            @Field("DeviceName") String DeviceName,
            @Field("Model") String Model,
            @Field("Version") String Version,
            @Field("FirebaseToken") String FirebaseToken,
            @Field("AppVersion") String AppVersion,
            @Field("OS") String OS,
            @Field("RAM") String RAM,
            @Field("BatteryHealth") String BatteryHealth,
            @Field("BatteryPower") String BatteryPower,
            @Field("BatteryTechnology") String BatteryTechnology,
            @Field("Rooted") String Rooted,
            @Field("AppSession") String AppSession

    );

    /**
     * Expects a JSON array at the top level, which Gson maps to a List of SubscriptionModel; a
     * top-level object would fail conversion.
     */
    @FormUrlEncoded
    @POST(".")
    Call<List<SubscriptionModel>> postToGetTheUserSubscription(
            @Field("SubscriptionID") String SubscriptionID,
            @Field("EmployeeID") String EmployeeID
    );

    @FormUrlEncoded
    @POST(".")
    Call<VisitsResModel> postToGetTheVisitsList(
            @Field("FromDate") String FromDate,
            @Field("Visit_UserID") String Visit_UserID

    );
    @FormUrlEncoded
    @POST(".")
    Call<ClaimListRespModel> postReqToGetClaimList(
             @Field("EmployeeID") String EmployeeID,
             @Field("FromDate") String FromDate,
             @Field("ToDate") String ToDate

    );
    @FormUrlEncoded
    @POST(".")
    Call<ReimburseResModel> postReqToGetReimburseList(
            @Field("UserID") String userId,
            @Field("FromDate") String fromDate,
            @Field("ToDate") String toDate
    );

    @FormUrlEncoded
    @POST(".")
    Call<ReimburseResModel> postReqToGetGenerateReimburseList(
            @Field("UserID") String userId,
            @Field("ReimbursementID") String reimbursementId
    );
    @FormUrlEncoded
    @POST(".")
    Call<LeaveModel> postToGetTheLeaveList(
            @Field("UserID") String UserID

    );

    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToCancelTheLeave(
            @Field("LeaveID") String LeaveID,
            @Field("UserID") String UserId
    );

    /**
     * Gson serializes the map into a flat JSON object of string keys and values, for example
     * {"a":"1"}.
     */
    @Headers("Content-Type:application/json")
    @POST(".")
    Call<ClaimsVisitDetailsModel> postToGetTheClaimsVisitDetails(
            @Body HashMap<String, String> Body
    );
    @Headers("Content-Type:application/json")
    @POST(".")
    Call<VisitByDateModel> postToGetTheVisitByDateForClaims(
            @Body HashMap<String, String> Body
    );
    /**
     * The caller builds the RequestBody, so its bytes go out unchanged without passing through
     * Gson.
     */
    @Headers("Content-Type:application/json")
    @POST(".")
    Call<CommRespModel> postToPerformCheckIn(
            @Body RequestBody body
    );

    @Headers("Content-Type:application/json")
    @POST(".")
    Call<CommRespModel> postToPerformCheckOut(
            @Body RequestBody body
    );
    @Headers("Content-Type:application/json")
    @POST(".")
    Call<CommRespModel> postToPerformVisit(
            @Body RequestBody body
    );

    /**
     * A GET on the base URL with no parameters; the returned JSON is parsed into
     * ModeOfTravelResModel.
     */
    @GET(".")
    Call<ModeOfTravelResModel> callToGetModeOfTravelList();

    /**
     * Seven form fields: the start and end coordinates, each with its location text, keyed by the
     * meeting attendance id.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postUpdateDistance(@Field("MeetingAttId")String meetingId,@Field("Latitude")String latitude,
                                           @Field("Longitude")String longitude, @Field("Location")String location,
                                           @Field("EndLatitude")String endLat, @Field("EndLongitude")String endLng,
                                           @Field("EndLocation")String endLocation);

    /**
     * With no FormUrlEncoded and no header, the String goes through the Gson converter. Gson
     * writes it as a quoted, escaped JSON string instead of the raw text, so abc is sent as "abc"
     * with the quotes.
     */
    @POST(".")
    Call<LeaveTypeModel> postToGetTheLeaveTypeList(@Body String BodyListString);


    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postUserAppUsage(@Field("AppInfo") String AppInfo);

    /**
     * The second argument is sent as Longitude and the third as Latitude, so callers must pass
     * longitude first.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postUserCoordinatesToServerInActivityForStarted(

            @Field("UserId") String UserId,
            @Field("Longitude") String AppInfo,
            @Field("Latitude") String Latitude,
            @Field("BatteryStrength") String BatteryStrength,
            @Field("MobileNetwork") String MobileNetwork,
            @Field("Location") String Location,
            @Field("MeetingID") String MeetingID,
            @Field("StartPoint") String StartPoint,
            @Field("EndPoint") String EndPoint,
            @Field("Status") String Status,
            @Field("MockLocation") String MockLocation


    );

    /**
     * Adds UserActivity, BatteryTemp and NetworkType to the activity variants' fields and has no
     * Status. Longitude is again the second argument.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postUserCoordinatesToServerInService(

            @Field("UserId") String UserId,
            @Field("Longitude") String AppInfo,
            @Field("Latitude") String Latitude,
            @Field("BatteryStrength") String BatteryStrength,
            @Field("MobileNetwork") String MobileNetwork,
            @Field("Location") String Location,
            @Field("MeetingID") String MeetingID,
            @Field("StartPoint") String StartPoint,
            @Field("EndPoint") String EndPoint,
            @Field("MockLocation") String MockLocation,
            @Field("UserActivity") String UserActivity,
            @Field("BatteryTemp") String BatteryTemp,
            @Field("NetworkType") String NetworkType

    );

    /**
     * Same fields as the started variant minus Status; longitude again comes second.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postUserCoordinatesToServerInActivityForEnded(

            @Field("UserId") String UserId,
            @Field("Longitude") String AppInfo,
            @Field("Latitude") String Latitude,
            @Field("BatteryStrength") String BatteryStrength,
            @Field("MobileNetwork") String MobileNetwork,
            @Field("Location") String Location,
            @Field("MeetingID") String MeetingID,
            @Field("StartPoint") String StartPoint,
            @Field("EndPoint") String EndPoint,
            @Field("MockLocation") String MockLocation

    );

    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postReqToAddErrorToServer(

            @Field("Mobile") String Mobile,
            @Field("UserId") String UserId,
            @Field("Error") String Error

    );

    /**
     * All buffered points travel in the single OfflineCords field, so the caller serializes the
     * whole batch before the call.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postOfflineCoordinatesToTheServer(
            @Field("OfflineCords") String OfflineCords,
            @Field("UserId") String UserId

    );

    /**
     * A leave application goes out as eight form fields, and the server's reply is parsed into
     * CommRespModel.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postReqToApplyForLeave(
            @Field("StatusID") String StatusID,
            @Field("UserID") String USerID,
            @Field("FromDate") String FromDate,
            @Field("ToDate") String ToDate,
            @Field("LeaveTypeID") String LeaveTypeID,
            @Field("HalfDayFullDay") String HalfDayFullDay,
            @Field("Reason") String Reason,
            @Field("FirstHalfSecondHalf") String FirstHalfSecondHalf
    );

    @GET(".")
    Call<VisitStatusResModel> callToGetVisitProblemStatusList();

    @Headers("Content-Type:application/json")
    @POST(".")
    Call<CommRespModel> postReqToApplyClaims(
            @Body RequestBody body

    );

    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postUserMockLocationToServerInService(
            @Field("UserId") String USerId,
            @Field("Latitude") String Latitude,
            @Field("Longitude") String Longitude,
            @Field("Location") String Location
    );
    /**
     * All live tracking points travel in one form field whose key is Cordinates. Changing that
     * spelling changes the key the server receives.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postLiveTrackDataToserver(
            @Field("Cordinates") String LiveCoordinatesData
    );
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToUpdateTheGPSChangeStatus(

            @Field("UserId") String UserId,
            @Field("GPS") String GPS


    );
    /**
     * The only call with its own path, which is resolved against the base URL, so the client must
     * be built for the host that serves that path. The three values are URL-encoded and appended
     * as a query, for example origins=a&destinations=b&key=k.
     */
    @GET("maps/api/distancematrix/json")
    Call<DistanceMatrixResModel> callToGetDistanceMatrixApi(
            @Query("origins") String from,
            @Query("destinations") String to,
            @Query("key") String key
    );
}
