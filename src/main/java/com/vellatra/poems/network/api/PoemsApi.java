package com.vellatra.poems.network.api;

import com.vellatra.poems.model.CommonModel;
import com.vellatra.poems.model.app.AppRelatedModel;
import com.vellatra.poems.model.app.StartModel;
import com.vellatra.poems.model.extract.ExtractModel;
import com.vellatra.poems.model.library.AuthorDetailModel;
import com.vellatra.poems.model.library.AuthorModel;
import com.vellatra.poems.model.library.ClassifyModel;
import com.vellatra.poems.model.library.CollectionDetailModel;
import com.vellatra.poems.model.library.CollectionQuotesModel;
import com.vellatra.poems.model.library.CollectionWorkModel;
import com.vellatra.poems.model.library.SearchAuthorOrWorkModel;
import com.vellatra.poems.model.library.WorkDetailModel;
import com.vellatra.poems.model.library.WorkModel;
import com.vellatra.poems.model.login.LoginModel;
import com.vellatra.poems.model.login.PhoneCodeLoginModel;
import com.vellatra.poems.model.mine.LikeWorkModel;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Each path, form field name and return type must match the server. Retrofit builds every request
 * from these annotations and parses the reply into the declared model type with the client's
 * converter.
 */
public interface PoemsApi {

    @POST("app/ad/start")
    Observable<StartModel.StartAdReturn> requestAppStartAd();

    /**
     * Nothing is sent until the returned Observable is subscribed, and each subscription clones
     * the call and issues a fresh request.
     */
    @POST("app/version/android")
    Observable<AppRelatedModel.AppUpdateReturn> requestAppVersion();

    // 请求收藏的诗文库
    @FormUrlEncoded
    @POST("collections/getAllCollections")
    Observable<ClassifyModel.CollectionsReturn> requestAllCollections(@Field("version") String lastVersion);
    // 请求大全诗文库
    @FormUrlEncoded
    @POST("collectionKinds/getCollectionKinds")
    Observable<ClassifyModel.CollectionKindsReturn> requestCollectionKinds(@Field("version") String lastVersion);

    // 请求分类诗文对应的诗文
    @FormUrlEncoded
    @POST("collectionWorks/getListById")
    Observable<CollectionWorkModel.CollectionWorksReturn> requestCollectionWorks(@Field("collectionId") int collectionId, @Field("page") int currentPageNum);
    // 请求分类诗归对应的格言
    @FormUrlEncoded
    @POST("collectionQuotes/getListById")
    Observable<CollectionQuotesModel.CollectionQuotesReturn> requestCollectionQuotes(@Field("collectionId") int collectionId, @Field("page") int currentPageNum);

    // 根据作者id获取作者详情
    @FormUrlEncoded
    @POST("authors/getDetailById")
    Observable<AuthorDetailModel.AuthorDetailReturn> requestAuthorDetail(@Field("id") int id);
    // 根据条件获取作者
    @FormUrlEncoded
    @POST("authors/getAuthorsByDynasty")
    Observable<WorkModel.AuthorReturn> requestAuthorsByDynasty(@Field("dynasty") String dynasty);
    // 根据诗文总库版本获取相应分类中作者的总库
    @FormUrlEncoded
    @POST("authors/getAuthorsListByDynastyList")
    Observable<AuthorModel.AuthorsListByDynastyListReturn> requestAuthorsListByDynastyList(@Field("version") String lastVersion, @Field("dynastyList") String dynastyList);

    // 根据收藏id获取部分诗选作品
    @FormUrlEncoded
    @POST("collections/getCollectionDetail")
    Observable<CollectionDetailModel.CollectionReturn> requestCollectionDetail(@Field("id") int id);
    // 根据筛选词获取相应条件的的作品
    @FormUrlEncoded
    @POST("works/getListByOptions")
    Observable<WorkModel.WorksListByOptionsReturn> requestWorksListByOptions(@Field("optionMap") String options, @Field("page") int currentPageNum);
    // 根据id获取作品详情
    @FormUrlEncoded
    @POST("works/getDetailById")
    Observable<WorkDetailModel.WorkDetailReturn> requestWorkDetail(@Field("id") int id);

    // 根据搜索关键字获取作者列表
    @FormUrlEncoded
    @POST("search/searchAuthors")
    Observable<SearchAuthorOrWorkModel.SearchAuthorsReturn> requestSearchAuthors(@Field("searchMap") String map);
    // 根据搜索关键字获取作品列表
    @FormUrlEncoded
    @POST("search/searchWorks")
    Observable<SearchAuthorOrWorkModel.SearchWorksReturn> requestSearchWorks(@Field("searchMap") String map);
    // 每日一句
    @POST("quotes/quotesToday")
    Observable<ExtractModel.QuotesTodayReturn> requestQuotesToday();


    // 刷新token
    @FormUrlEncoded
    @POST("app/oauthRefreshToken")
    Observable<LoginModel.RefreshTokenReturn> requestRefreshToken(@Field("refreshToken") String refreshToken);
    // 更新短信验证码登录的token
    @POST("app/phoneCodeUpdateToken")
    Observable<PhoneCodeLoginModel.PhoneCodeTokensReturn> requestPhoneCodeToken();
    // 通过本机一键登录
    @FormUrlEncoded
    @POST("app/localNumberLogin")
    Observable<LoginModel.LoginReturn> requestLocalNumberLogin(@Field("token") String token);
    // 通过短信验证码登录
    @FormUrlEncoded
    @POST("app/loginByCode")
    Observable<LoginModel.LoginReturn> requestLoginByCode(@Field("mobile") String phoneNum, @Field("code") String code, @Field("smsToken") String smsToken);
    // 获取隐私政策
    @FormUrlEncoded
    @POST("app/getPrivacyAgreement")
    Observable<AppRelatedModel.PrivacyAgreementReturn> requestPrivacyAgreement(@Field("privacyAgreementVersion") String privacyAgreementVersion);
    // 请求场景码列表
    @POST("app/sceneCodeList")
    Observable<PhoneCodeLoginModel.SceneCodeReturn> requestSceneCodeList();
    // 退出登录
    @POST("app/loginOut")
    Observable<CommonModel.CommonReturn> requestLoginOut();
    // 注销账号
    @POST("app/accountCancellation")
    Observable<CommonModel.CommonReturn> requestAccountCancellation();

    // 获取我喜欢的诗文列表
    @FormUrlEncoded
    @POST("like/work/getLikeList")
    Observable<LikeWorkModel.WorkLikeListReturn> requestWorkLikeList(@Field("page") int currentPageNum, @Field("pageSize") int pageSize);
    // 请求诗文的收藏状态
    @FormUrlEncoded
    @POST("like/work/getLikeStatus")
    Observable<WorkDetailModel.CollectOrUndoReturn> requestWorkLikeStatus(@Field("workId") int workId);
    // 收藏或取消收藏诗文
    @FormUrlEncoded
    @POST("like/work/addOrDelete")
    Observable<WorkDetailModel.CollectOrUndoReturn> requestWorkCollectOrUndo(@Field("workId") int workId, @Field("collect") boolean collect);

    // 注册设备
    @FormUrlEncoded
    @POST("mine/reg_device")
    Observable<CommonModel.CommonReturn> requestRegisterDevice(@Field("type") String type, @Field("device_tok") String id, @Field("status") String downOrUp);

    /**
     * Sends the id as a single form field, encoded as id=value in the body, to the fixed path
     * collections/id under the route's base URL.
     */
    @FormUrlEncoded
    @POST("collections/id")
    Observable<CommonModel.CommonReturn> requestCollection(@Field("id") String id);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    // 根据版本请求收藏列表
    @FormUrlEncoded
    @POST("collections/list")
    Observable<CommonModel.CommonReturn> requestCollectionsList(@Field("version") String date);

}
