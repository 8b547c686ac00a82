/*
 * Runs one named SOAP web-service call off the main thread and hands a typed result to a
 * ConnectionListener. Each instance is bound to one method name at construction. The strings
 * passed to execute are mapped by position onto that method's SOAP parameters in
 * getOutputSoapObject, sent by callServer, and the reply text is turned into a model, controller,
 * Boolean, number or null by parseResponseData, with each step chosen by the same name.
 * onPreExecute and onPostExecute show and dismiss an optional progress dialog around the call, and
 * onPostExecute routes the result to one of the listener's callbacks. Adding a method means adding
 * matching cases to both switches, and to setSerializeObject when it sends raw byte arrays.
 */
package com.pelratro.subway.ServerThread;

import com.pelratro.subway.Utils.Constants;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import com.pelratro.subway.Controllers.GetAllTechnicoUsuarioControllers;
import com.pelratro.subway.Controllers.GetAllTipoUsuario;
import com.pelratro.subway.Controllers.GetCasaMatrizController;
import com.pelratro.subway.Controllers.GetCategoryControllers;
import com.pelratro.subway.Controllers.GetComapniaController;
import com.pelratro.subway.Controllers.GetDepartmentControllers;
import com.pelratro.subway.Controllers.GetEmailLogsControllers;
import com.pelratro.subway.Controllers.GetHistoryControllers;
import com.pelratro.subway.Controllers.GetInventoryItemsControllers;
import com.pelratro.subway.Controllers.GetItemHistoryControllers;
import com.pelratro.subway.Controllers.GetMarcaController;
import com.pelratro.subway.Controllers.GetMedidaController;
import com.pelratro.subway.Controllers.GetModeloController;
import com.pelratro.subway.Controllers.GetOrderControllers;
import com.pelratro.subway.Controllers.GetOrderDetailController;
import com.pelratro.subway.Controllers.GetOrdersCountController;
import com.pelratro.subway.Controllers.GetProveedorController;
import com.pelratro.subway.Controllers.GetSubCategoryControllers;
import com.pelratro.subway.Controllers.GetSucursalesControllers;
import com.pelratro.subway.Controllers.GetUploadedFilesControllers;
import com.pelratro.subway.Controllers.GetUploadedItemImagesControllers;
import com.pelratro.subway.Controllers.GetUserTypeControllers;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Model.CasaMatrixModel;
import com.pelratro.subway.Model.CategoryModel;
import com.pelratro.subway.Model.CompaniaModel;
import com.pelratro.subway.Model.CountModel;
import com.pelratro.subway.Model.DepartmentModel;
import com.pelratro.subway.Model.Gen_Sucursales_Model;
import com.pelratro.subway.Model.GetCountModel;
import com.pelratro.subway.Model.GetEmailLogModel;
import com.pelratro.subway.Model.GetHistoryModel;
import com.pelratro.subway.Model.GetOrdersCountModel;
import com.pelratro.subway.Model.GetRequestResponseModel;
import com.pelratro.subway.Model.InsertItemModel;
import com.pelratro.subway.Model.InsertItemResponseModel;
import com.pelratro.subway.Model.InsertRequestModel;
import com.pelratro.subway.Model.InsertResponseModel;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.InventoryItemModel;
import com.pelratro.subway.Model.ItemHistoryModel;
import com.pelratro.subway.Model.MarcaModel;
import com.pelratro.subway.Model.MedidaModel;
import com.pelratro.subway.Model.ModeloModel;
import com.pelratro.subway.Model.ModifyItemModel;
import com.pelratro.subway.Model.OrderDetailModel;
import com.pelratro.subway.Model.OrderModel;
import com.pelratro.subway.Model.ProveedorModel;
import com.pelratro.subway.Model.RequestModel;
import com.pelratro.subway.Model.SubCategoryModel;
import com.pelratro.subway.Model.TipoUsuario;
import com.pelratro.subway.Model.UploadedFiles_Model;
import com.pelratro.subway.Model.UploadedItemImages_Model;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.Model.UserType;
import com.pelratro.subway.Sisman;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The String parameters are positional arguments whose meaning depends on methodName, the progress
 * type is never published, and the result is whatever parseResponseData built, or the marker
 * String "Internet" when no network is active. AsyncTask lets an instance execute only once, so
 * every server call needs a new ConnectToServer.
 */
public class ConnectToServer extends AsyncTask<String,Object,Object> {

    /**
     * Receives at most one callback per finished run: onFailedToConnectInternet, onResponse or
     * onError, always with methodName so one listener can serve several calls.
     */
    private ConnectionListener connectionListener;
    /**
     * methodName is both the SOAP operation name and the key of every switch in this class; Java
     * string switches are case-sensitive, so it must match a case label exactly. progressText must
     * not be null because its length is read before and after the call; an empty string means no
     * dialog is shown.
     */
    private String methodName,progressText;
    private Context context;
    /**
     * Created only when progressText is non-empty, so it stays null otherwise; each use of it is
     * guarded by that same length check.
     */
    private ProgressDialog dialog;
    /**
     * Read only by the uploadSignature request, which compresses it instead of loading an image
     * from a file path.
     */
    private Bitmap bitmap;

    /**
     * Leaves bitmap null, so an uploadSignature call made through this constructor adds no
     * properties and sends an empty request.
     */
    public ConnectToServer(Context context, String methodName, ConnectionListener connectionListener, String progressText) {
        this.context=context;
        this.methodName=methodName;
        this.connectionListener=connectionListener;
        this.progressText=progressText;
    }
    /**
     * Used for uploadSignature, where the image to send already exists in memory rather than on
     * disk.
     */
    public ConnectToServer(Context context, String methodName, ConnectionListener connectionListener, String progressText,Bitmap bitmap) {
        this.context=context;
        this.methodName=methodName;
        this.connectionListener=connectionListener;
        this.progressText=progressText;
        this.bitmap=bitmap;

    }
    /**
     * Runs on the background thread. A network failure, a SOAP fault or an exception from building
     * the request leaves object null, which onPostExecute reports through onError; the exception
     * itself is only printed.
     */
    @Override
    protected Object doInBackground(String... strings) {

        Object object = null;
        try {
            // Checked first so that no request is built or sent when the device has no active
            // connection.
            if (hasConnection()){
                String response = callServer(strings);
                object = parseResponseData(response);
            }else{
                // This String is a marker that onPostExecute compares case-insensitively; no
                // parser branch is reached in this case.
                object = "Internet";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Runs on the UI thread before doInBackground; context is used here to build the dialog and
     * later to look up the connectivity service and package info.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // progressText.length() throws for a null text, which is why both constructors require
        // one.
        if(progressText.length()>0) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(progressText);
            dialog.show();
        }
    }

    /**
     * Runs on the UI thread. The dialog is dismissed first so it never outlives the call, then the
     * result is routed by its type rather than by methodName.
     */
    @Override
    protected void onPostExecute(Object responseData) {
        if(progressText.length()>0) {
            // Any exception from isShowing or dismiss is ignored so that the listener below is
            // still called.
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e){}
        }

        // Routing rules: null goes to onError; the String "Internet" goes to
        // onFailedToConnectInternet; any non-String value, including Boolean false and empty
        // controllers, goes to onResponse through the cast failure below. Any other String result
        // matches neither branch and reaches no listener method.
        if (responseData!=null) {
            try {
                // The cast throws ClassCastException for every non-String result, which is how
                // those results reach the catch block and onResponse.
                if (((String)responseData).equalsIgnoreCase("Internet")) {
                    connectionListener.onFailedToConnectInternet(new Exception(), methodName);
                }
            } catch (Exception e) {
                // any non-String result is a parsed response
                connectionListener.onResponse(responseData, methodName);
            }
        }
        else{
            // The Exception passed here carries no message or cause; the original failure was only
            // printed in doInBackground.
            connectionListener.onError(new Exception(),methodName);
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled call gets no onPostExecute, so its progress dialog is closed here.
        if(progressText.length()>0) {
            // No listener method is called on cancellation, so a caller that cancels the task
            // hears nothing back through the listener.
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e){}
        }
    }

    /**
     * Turns the reply text into the result for methodName. The text "invalid", compared
     * case-insensitively, marks a failed call in most branches. List calls yield a controller
     * filled one element at a time, write calls yield a Boolean, and single-record calls yield one
     * model. Whether a failure comes back as null, false or an empty container decides which
     * listener callback fires, so each branch documents its own failure value.
     */
    private Object parseResponseData(String response) {
        Object object = null;
        JSONArray jsonArray;
        JSONObject jsonObject;
        try {
            // object is reset at the start of each case so a value from an earlier case can never
            // leak into the result.
            switch (methodName)
            {
                // Null unless the reply is a non-empty JSON array. Each element overwrites the
                // previous one, so for an array of two users the second UserModel is returned.
                case "ValidateLogin":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                object = Sisman.getGsonObject().fromJson(jsonObject.toString(),UserModel.class);
                            }
                        }
                    }
                    break;
                // Always returns a GetRequestResponseModel, even for "invalid" or an empty array,
                // so a failed lookup reaches onResponse as an empty model instead of onError.
                case "Get_Request_29_2_2020":
                    object = new GetRequestResponseModel();
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetRequestResponseModel)object).addRequestModels(Sisman.getGsonObject().fromJson(jsonObject.toString(),RequestModel.class));
                            }
                        }
                    }
                    break;
                // Null for "invalid", so that failure reaches onError; an empty array yields an
                // empty GetCountModel.
                case "GetCount":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetCountModel();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetCountModel)object).addCountModels(Sisman.getGsonObject().fromJson(jsonObject.toString(), CountModel.class));
                            }
                        }
                    }
                    break;
                // This case and the next two return Boolean true for any reply other than
                // "invalid" and null otherwise, so a failed write reaches onError rather than
                // onResponse with false.
                case "UpdateRecords_Details_Request":
                    object=null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=new Boolean(true);
                    }
                    break;
                case "UpdateFirm_Rating_Request_ID":
                    object=null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=new Boolean(true);
                    }
                    break;
                // The escape inside the label is resolved to a real accented letter before
                // compilation, so this case matches only when methodName holds that same
                // character; it must also match the case in getOutputSoapObject.
                case "Insertar_ubicaci\u00f3n_de_usuario":
                    object=null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=new Boolean(true);
                    }
                    break;
                // Null for "invalid"; otherwise a GetHistoryControllers holding one
                // GetHistoryModel per array element, in reply order.
                case "Get_Request_Sol_Historico_Solicitudes":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetHistoryControllers();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetHistoryControllers)object).addGetHistoryModels(Sisman.getGsonObject().fromJson(jsonObject.toString(), GetHistoryModel.class));
                            }
                        }
                    }
                break;
                // Unlike the Boolean-or-null writes above, failure here is false, which is
                // non-null and therefore reaches onResponse, so the listener must check the value.
                case "Insert_Request_Sol_Historico_Solicitudes":
                    object = false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    break;
                // These four succeed only when the reply contains the exact phrase "Updated
                // successfully", case-sensitively; a reply such as "Record Updated successfully"
                // gives true, while "invalid" or any other text gives false, still delivered
                // through onResponse.
                case "AcceptOrders":
                case "RejectOrders":
                case "Ingresar_Submit_Order_siscar":
                case "Delivered_Orders":
                    object = false;
                    if(response!=null && response.contains("Updated successfully")){
                        object=true;
                    }
                    break;
                // Any reply other than "invalid" counts as a successful upload; the reply content
                // is not inspected further.
                case "uploadfile":
                case "uploadSignature":
                case "RegisterSessionLog":
                    object = false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    break;
                case "uploadItemImage":
                    object = false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    break;
                // Same rule as the other uploads; both audio variants share it although they
                // encode the payload differently when sending.
                case "uploadaudioios":
                case "uploadaudio":
                    object = false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    else
                        object = false;
                    break;
                // Any non-null reply yields a controller; "invalid" leaves it empty instead of
                // null, so "no files" reaches onResponse rather than onError.
                case "Get_Uploaded_Files":
                    object = null;
                    if(response!=null){
                        object = new GetUploadedFilesControllers();
                        if(!response.equalsIgnoreCase("invalid")){
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    ((GetUploadedFilesControllers)object).addUploadedFile(Sisman.getGsonObject().fromJson(jsonObject.toString(), UploadedFiles_Model.class));
                                }
                            }
                        }
                    }
                    break;
                // Both item-list calls share one parser, because their replies have the same shape
                // and only their request parameters differ.
                case "Get_All_Items_Siscar_With_Search":
                case "Get_All_Items":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetInventoryItemsControllers();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetInventoryItemsControllers)object).addInventoryModel(Sisman.getGsonObject().fromJson(jsonObject.toString(), InventoryItemModel.class));
                            }
                        }
                    }
                    break;
                // Null for "invalid"; otherwise one Gen_Sucursales_Model per array element, added
                // in reply order.
                case "Get_General_Gen_Sucursales":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetSucursalesControllers();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetSucursalesControllers)object).addGenSucursaleModel(Sisman.getGsonObject().fromJson(jsonObject.toString(), Gen_Sucursales_Model.class));
                            }
                        }
                    }
                    break;
                // Null for "invalid"; otherwise one ItemHistoryModel per element of the repair
                // list returned for the serial number that was sent.
                case "GetRepairs_by_item":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetItemHistoryControllers();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetItemHistoryControllers)object).addItemHistoryModel(Sisman.getGsonObject().fromJson(jsonObject.toString(), ItemHistoryModel.class));
                            }
                        }
                    }
                    break;
                // The reply is a single JSON object, not an array. An empty InsertResponseModel is
                // the fallback for "invalid", so this call reaches onResponse even when the server
                // rejects it.
                case "Inserta_Sol_Solicitud_Servicio":
                    object = new InsertResponseModel();
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        jsonObject = new JSONObject(response);
                        object = Sisman.getGsonObject().fromJson(jsonObject.toString(), InsertResponseModel.class);
                    }
                    break;
                case "GetCategory":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetCategoryControllers();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetCategoryControllers)object).addCategoryModels(Sisman.getGsonObject().fromJson(jsonObject.toString(),CategoryModel.class));
                            }
                        }
                    }
                    break;
                // Both sub-category calls share this parser; each model is added under its own
                // Codigo_Categoria, so the controller groups sub-categories by the category code
                // carried in each element.
                case "GetItemsSubCategory_03_03_2020":
                case "GetItemsSubCategory":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetSubCategoryControllers();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                SubCategoryModel subCategoryModel = Sisman.getGsonObject().fromJson(jsonObject.toString(),SubCategoryModel.class);
                                ((GetSubCategoryControllers)object).addSubCategoryModels(subCategoryModel.Codigo_Categoria,subCategoryModel);
                            }
                        }
                    }
                    break;
                // Both user-list calls fill the same controller type with one UserModel per array
                // element.
                case "GetAllTipoUsuarioTecnico":
                case "GetAllTipoUsuarioAll":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetAllTechnicoUsuarioControllers();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetAllTechnicoUsuarioControllers)object).setTechnicoUsuario(Sisman.getGsonObject().fromJson(jsonObject.toString(),UserModel.class));
                            }
                        }
                    }
                    break;
                // The priority list is parsed into TipoUsuario models and stored in a
                // GetAllTipoUsuario controller.
                case "GetSolicitudPrioridad":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetAllTipoUsuario();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetAllTipoUsuario)object).setTipoUsuarios(Sisman.getGsonObject().fromJson(jsonObject.toString(),TipoUsuario.class));
                            }
                        }
                    }
                    break;
                // Here the failure text is "0", not "invalid": a reply of "0" gives false, while
                // any other text, "invalid" included, gives true.
                case "Actualiza_Asignacion":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("0")){
                        object=new Boolean(true);
                    }
                    break;
                // Only one record is expected: each element overwrites the last, so the final
                // element wins, and an empty array leaves a blank IntialModel rather than null.
                case "Get_General_Gen_Parametros_Generales":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new IntialModel();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                object = Sisman.getGsonObject().fromJson(jsonObject.toString(),IntialModel.class);
                            }
                        }
                    }
                    break;
                // This and the following catalog lookups for measures, companies, providers,
                // matrix houses and models share one pattern: null for "invalid", otherwise a
                // controller with one model per array element in reply order.
                case "GetItemsBrands":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetMarcaController();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetMarcaController)object).setMarcamodels(Sisman.getGsonObject().fromJson(jsonObject.toString(),MarcaModel.class));
                            }
                        }
                    }
                    break;
                case "GetItemsMeasurements":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetMedidaController();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetMedidaController)object).setMedidamodels(Sisman.getGsonObject().fromJson(jsonObject.toString(),MedidaModel.class));
                            }
                        }
                    }
                    break;
                case "Get_General_Gen_Companias":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetComapniaController();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetComapniaController)object).setCompaniamodels(Sisman.getGsonObject().fromJson(jsonObject.toString(),CompaniaModel.class));
                            }
                        }
                    }
                    break;
                case "GetItemsProviders":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetProveedorController();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetProveedorController)object).setProveedorModels(Sisman.getGsonObject().fromJson(jsonObject.toString(),ProveedorModel.class));
                            }
                        }
                    }
                    break;
                case "GetItemsMatrixHouse":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetCasaMatrizController();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetCasaMatrizController)object).setCasaMatrixModel(Sisman.getGsonObject().fromJson(jsonObject.toString(), CasaMatrixModel.class));
                            }
                        }
                    }
                    break;
                case "GetItemsModels":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetModeloController();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetModeloController)object).setModeloModel(Sisman.getGsonObject().fromJson(jsonObject.toString(),ModeloModel.class));
                            }
                        }
                    }
                    break;
                // Like Get_Uploaded_Files, any non-null reply gives a controller, and "invalid"
                // gives an empty one delivered through onResponse.
                case "Get_Uploaded_Item_Images":
                    object = null;
                    if(response!=null){
                        object = new GetUploadedItemImagesControllers();
                        if(!response.equalsIgnoreCase("invalid")){
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    ((GetUploadedItemImagesControllers)object).addUploadedFile(Sisman.getGsonObject().fromJson(jsonObject.toString(), UploadedItemImages_Model.class));
                                }
                            }
                        }
                    }
                    break;
                // Parses a single JSON object; an empty InsertItemResponseModel is returned for
                // "invalid", so this call never yields null on that path.
                case "InsertItems":
                    object = new InsertItemResponseModel();
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        jsonObject = new JSONObject(response);
                        object = Sisman.getGsonObject().fromJson(jsonObject.toString(), InsertItemResponseModel.class);
                    }
                    break;

                // Failure is signalled by the text "0": "0" gives false and any other reply gives
                // true.
                case "CierreCaso":
                    object = false;
                    if(response!=null && !response.equalsIgnoreCase("0")){
                        object=true;
                    }
                    break;
                // Category and sub-category inserts return false for "invalid" and true otherwise,
                // both delivered through onResponse.
                case "Inserta_Categoria":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                break;
                case "Inserta_SubCategoria":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    break;
                // Item modification is parsed into the same response model as item insertion, with
                // the same empty-model fallback for "invalid".
                case "Modifica_Articulo":
                    object = new InsertItemResponseModel();
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        jsonObject = new JSONObject(response);
                        object = Sisman.getGsonObject().fromJson(jsonObject.toString(), InsertItemResponseModel.class);
                    }
                    break;
                // As with CierreCaso, only the reply "0" counts as failure.
                case "Cancelar":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("0")){
                        object=true;
                    }
                    break;
                 // Null for "invalid"; otherwise a GetUserTypeControllers filled with one UserType
                 // per array element.
                 case "Get_Tipo_Usuario":
                     object = null;
                     if(response!=null && !response.equalsIgnoreCase("invalid")){
                         object = new GetUserTypeControllers();
                         jsonArray = new JSONArray(response);
                         if(jsonArray.length()>0){
                             for(int i=0;i<jsonArray.length();i++){
                                 jsonObject = jsonArray.getJSONObject(i);
                                 ((GetUserTypeControllers)object).setUserType(Sisman.getGsonObject().fromJson(jsonObject.toString(), UserType.class));
                             }
                         }
                     }
                     break;
                // This and the next three user and branch writes return false for "invalid" and
                // true for any other reply.
                case "Inserta_Usuario":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    break;
                case "Modifica_Usuario":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    break;
                case "ActualizarSucursal":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    break;
                case "Inserta_Sucursal":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    break;
                // Yields the raw value of "totalRequest" from the last array element, which may be
                // a number or a String depending on the JSON. A missing key or malformed text
                // gives 0, "invalid" gives null, and an empty array leaves null.
                case "CountTotalRequest":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        try {
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    object = jsonObject.get("totalRequest");
                                }
                            }
                        } catch (JSONException e) {
                            // Caught here so that malformed count data gives 0 instead of falling
                            // into the outer handler.
                            object = 0;
                        }
                    }
                    break;
                // Reads the same "totalRequest" key as CountTotalRequest and follows the same 0
                // and null rules.
                case "CountTotalItems":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        try {
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    object = jsonObject.get("totalRequest");
                                }
                            }
                        } catch (JSONException e) {
                            object = 0;
                        }
                    }

                    break;
                // A non-null reply always yields a controller; "invalid" leaves it empty.
                case "Get_Email_Logs":
                    object = null;
                    if(response!=null){
                        object = new GetEmailLogsControllers();
                        if(!response.equalsIgnoreCase("invalid")){
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    ((GetEmailLogsControllers)object).addEmailLogsModel(Sisman.getGsonObject().fromJson(jsonObject.toString(), GetEmailLogModel.class));
                                }
                            }
                        }
                    }
                    break;
                // Departments follow the same empty-controller rule for "invalid" as the email
                // logs above.
                case "GetItemsDepartments":
                    object = null;
                    if(response!=null){
                        object = new GetDepartmentControllers();
                        if(!response.equalsIgnoreCase("invalid")){
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    ((GetDepartmentControllers)object).addDepartmentModels(Sisman.getGsonObject().fromJson(jsonObject.toString(), DepartmentModel.class));
                                }
                            }
                        }
                    }
                    break;
                // Orders follow the same rule: a controller for any non-null reply, empty when the
                // reply is "invalid".
                case "GetOrders":
                    object = null;
                    if(response!=null){
                        object = new GetOrderControllers();
                        if(!response.equalsIgnoreCase("invalid")){
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    ((GetOrderControllers)object).addOrderModel(Sisman.getGsonObject().fromJson(jsonObject.toString(), OrderModel.class));
                                }
                            }
                        }
                    }
                    break;
                // Only the exact reply "1" counts as failure here, the reverse of the "0" checks
                // above; any other text gives true.
                case "Actualiza_Pasa_Estado_by_Status":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("1")){
                        object=true;
                    }
                    break;
                // Order counts use the same empty-controller rule for "invalid".
                case "GetCountOrders":
                    object = null;
                    if(response!=null){
                        object = new GetOrdersCountController();
                        if(!response.equalsIgnoreCase("invalid")){
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    ((GetOrdersCountController)object).addGetOrderCountModel(Sisman.getGsonObject().fromJson(jsonObject.toString(), GetOrdersCountModel.class));
                                }
                            }
                        }
                    }
                    break;
                // Order details use the same empty-controller rule for "invalid".
                case "GetOrderDetails":
                    object = null;
                    if(response!=null){
                        object = new GetOrderDetailController();
                        if(!response.equalsIgnoreCase("invalid")){
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    ((GetOrderDetailController)object).addOrderDetailModel(Sisman.getGsonObject().fromJson(jsonObject.toString(), OrderDetailModel.class));
                                }
                            }
                        }
                    }
                    break;
                // Any method name without a parsing case gives null, so such a call always ends in
                // onError even when the server succeeded.
                default:
                    object = null;
            }

        }catch (JSONException e){
            // malformed JSON keeps whatever was built so far
            return object;
        }catch (Exception e){
            // Any other exception discards even a partly built result, so the call ends in
            // onError.
            object = null;
        }
        // Reached after every case that completes without an exception.
        return object;
    }

    /**
     * Builds and sends one SOAP 1.1 request and returns the reply as text. Transport errors, SOAP
     * faults and parser errors are not caught here; they end up in doInBackground's catch block.
     */
    private String callServer(String[] strings) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes the ksoap2 envelope format the request the way .NET web services expect.
        envelope.dotNet = true;
        Object requestObject = getOutputSoapObject(strings);
        envelope.setOutputSoapObject(requestObject);

        // Must run before the call below, because the envelope is serialized while the request is
        // being sent.
        setSerializeObject(envelope);
        // A new transport is created for every call; the endpoint comes from
        // Constants.WEBSERVICE_URL.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.WEBSERVICE_URL);
        // The SOAP action is the service namespace plus methodName, the same namespace given to
        // the request object in getOutputSoapObject.
        String SOAP_ACTION = "http://tempuri.org/"+methodName;
        androidHttpTransport.call(SOAP_ACTION, envelope);
        // getResponse returns the reply's result value, and toString gives the text that
        // parseResponseData reads.
        return envelope.getResponse().toString();
    }



    /**
     * Registers Base64 marshalling for the calls that add raw byte arrays as properties.
     * uploadaudioios is not listed because it encodes its bytes to a String itself before sending.
     */
    private void setSerializeObject(SoapSerializationEnvelope envelope) {
        switch (methodName){
            case "uploadfile":
            case "uploadSignature":
            case "uploadaudio":
            case "uploadItemImage":
                new MarshalBase64().register(envelope);
                break;
        }
    }

    /**
     * Builds the request body for methodName from the positional strings. Most cases fall back to
     * a default when an index is missing, so for ValidateLogin called with only a username,
     * password is sent as "". Cases that index directly need every listed position, or an
     * ArrayIndexOutOfBoundsException ends the call in onError. A method without a case here is
     * still sent, with no parameters.
     */
    private Object getOutputSoapObject(String[] strings) {
        SoapObject object = new SoapObject("http://tempuri.org/", methodName);
        switch (methodName){
            case "ValidateLogin":
                // Expects username at index 0 and password at index 1.
                object.addProperty("username",strings.length>0?strings[0]:"");
                object.addProperty("password",strings.length>1?strings[1]:"");
                break;
            case "Get_Request_29_2_2020":
                // The property order differs from the argument order: index 0 is User, 1 Status, 2
                // Month, 3 Branch, 4 Year, 5 Request_ID and 6 Category. Branch defaults to "0"
                // when missing, and Size, Type_Request and Top are always sent empty.
                object.addProperty("Request_ID",strings.length>5?strings[5]:"");
                object.addProperty("Status",strings.length>1?strings[1]:"");
                object.addProperty("Branch",strings.length>3?strings[3]:"0");
                object.addProperty("User",strings.length>0?strings[0]:"");
                object.addProperty("Size","");
                object.addProperty("Year",strings.length>4?strings[4]:"");
                object.addProperty("Month",strings.length>2?strings[2]:"");
                object.addProperty("Category",strings.length>6?strings[6]:"");
                object.addProperty("Type_Request","");
                object.addProperty("Top","");
                break;
            case "GetCount":
                // Year and Month default to "0" rather than "", so a call passing only username
                // and branch code sends 0 for both.
                object.addProperty("username",strings.length>0?strings[0]:"");
                object.addProperty("codigo_sucursal",strings.length>1?strings[1]:"");
                object.addProperty("Year",strings.length>2?strings[2]:"0");
                object.addProperty("Month",strings.length>3?strings[3]:"0");
                break;
            case "UpdateRecords_Details_Request":
                // Index 0 is sent both as username and as TecnicoAsginado.
                object.addProperty("username",strings.length>0?strings[0]:"");
                object.addProperty("password",strings.length>1?strings[1]:"");
                object.addProperty("Codigo_Solicitud",strings.length>2?strings[2]:"");
                object.addProperty("Diagnostico",strings.length>3?strings[3]:"");
                object.addProperty("Solucion",strings.length>4?strings[4]:"");
                object.addProperty("Sugerencia",strings.length>5?strings[5]:"");
                object.addProperty("rcbHoraInicio",strings.length>6?strings[6]:"");
                object.addProperty("rcbHoraFin",strings.length>7?strings[7]:"");
                object.addProperty("repuesto",strings.length>8?strings[8]:"");
                object.addProperty("Estado",strings.length>9?strings[9]:"");
                object.addProperty("Sucursal",strings.length>10?strings[10]:"");
                object.addProperty("Area",strings.length>11?strings[11]:"");
                object.addProperty("Equipo",strings.length>12?strings[12]:"");
                object.addProperty("TecnicoAsginado",strings.length>0?strings[0]:"");
                object.addProperty("FirmadoPor",strings.length>14?strings[14]:"");
                // Calificacion comes from index 13 and FirmadoPor from index 14, the reverse of
                // the order the properties are added in.
                object.addProperty("Calificacion",strings.length>13?strings[13]:"");
                break;
            case "Insertar_ubicaci\u00f3n_de_usuario":
                // Expects user id, user name, latitude and longitude at indexes 0 to 3, all sent
                // as strings.
                object.addProperty("userid",strings.length>0?strings[0]:"");
                object.addProperty("user",strings.length>1?strings[1]:"");
                object.addProperty("lat",strings.length>2?strings[2]:"");
                object.addProperty("lon",strings.length>3?strings[3]:"");
                break;
            case "Get_Request_Sol_Historico_Solicitudes":
                // Only the request code is taken from the arguments; the history and status codes
                // are always sent empty.
                object.addProperty("Code_Historical","");
                object.addProperty("Code_Status","");
                object.addProperty("Code_Request",strings.length>0?strings[0]:"");
                break;
            case "Insert_Request_Sol_Historico_Solicitudes":
                // Expects eight values in the order historical code, status, request code, date,
                // time, description, user and branch.
                object.addProperty("Codigo_Historico",strings.length>0?strings[0]:"");
                object.addProperty("Codigo_Estado",strings.length>1?strings[1]:"");
                object.addProperty("Codigo_Solicitud",strings.length>2?strings[2]:"");
                object.addProperty("Fecha",strings.length>3?strings[3]:"");
                object.addProperty("Hora",strings.length>4?strings[4]:"");
                object.addProperty("Descripcion",strings.length>5?strings[5]:"");
                object.addProperty("Usuario",strings.length>6?strings[6]:"");
                object.addProperty("Sucursal",strings.length>7?strings[7]:"");
                break;
            case "uploadfile":
                // Arguments are folder, file name, user id and request code. The path is the plain
                // concatenation of the first two, so the folder must end with a separator:
                // "/pics/" plus "a.jpg" gives "/pics/a.jpg". The file name is also sent as the
                // caption.
                if(strings.length>1) {
                    Bitmap bmp = BitmapFactory.decodeFile(strings[0] + strings[1]);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The image is decoded from the file and re-encoded as JPEG at quality 75, so
                    // a PNG is also sent as JPEG bytes.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                    byte[] data = bos.toByteArray();
                    object.addProperty("uploaded",data);
                    object.addProperty("caption",strings[1]);
                    object.addProperty("UserId",strings[2]);
                    object.addProperty("Codigo_Solicitud",strings[3]);
                }
                break;
            case "uploadSignature":
                // Uses the bitmap given to the constructor instead of a file; index 0 is not read,
                // and indexes 1 to 3 carry caption, user id and request code.
                if(bitmap!=null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                    byte[] data = bos.toByteArray();
                    object.addProperty("uploaded",data);
                    object.addProperty("caption",strings[1]);
                    object.addProperty("UserId",strings[2]);
                    object.addProperty("Codigo_Solicitud",strings[3]);
                }
                break;
            case "uploadItemImage":
                // Same decode and JPEG step as uploadfile, but index 3 is an item code and index 4
                // the isPrimary flag, so five strings are needed.
                if(strings.length>1) {
                    Bitmap bmp = BitmapFactory.decodeFile(strings[0] + strings[1]);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                    byte[] data = bos.toByteArray();
                    object.addProperty("uploaded",data);
                    object.addProperty("caption",strings[1]);
                    object.addProperty("UserId",strings[2]);
                    object.addProperty("Codigo_Articulo",strings[3]);
                    object.addProperty("isPrimary",strings[4]);
                }
                break;
            case "uploadaudio":
                if(strings.length>1) {
                    // Sends the file's bytes unchanged; when the file does not exist no properties
                    // are added and the request goes out empty.
                    File audioFile = new File(strings[0] + strings[1]);
                    if (audioFile.exists()) {
                        byte[] bytesArray = convertFileToByteArray(audioFile);
                        object.addProperty("uploaded",bytesArray);
                        object.addProperty("caption",strings[1]);
                        object.addProperty("UserId",strings[2]);
                        object.addProperty("Codigo_Solicitud",strings[3]);
                    }
                }
                break;
            case "uploadaudioios":
                if(strings.length>1) {
                    File audioFile = new File(strings[0] + strings[1]);
                    if (audioFile.exists()) {
                        byte[] bytesArray = convertFileToByteArray(audioFile);
                        // Android's Base64.DEFAULT encoding is sent as a plain String, which is
                        // why this method needs no MarshalBase64 registration.
                        String Base64String = Base64.encodeToString(bytesArray, Base64.DEFAULT);
                        object.addProperty("uploaded",Base64String);
                        object.addProperty("caption",strings[1]);
                        object.addProperty("UserId",strings[2]);
                        object.addProperty("Codigo_Solicitud",strings[3]);
                    }
                }
                break;
            case "Get_Uploaded_Files":
                object.addProperty("Request_ID",strings.length>0?strings[0]:"");
                break;
            case "Get_All_Items":
                // Paging defaults are intialId "0" and pageCount "10". itemId is read from index 2
                // although it is added later, and the branch, category, sub-category and part
                // number follow at indexes 3 to 6.
                object.addProperty("intialId",strings.length>0?strings[0]:"0");
                object.addProperty("pageCount",strings.length>1?strings[1]:"10");
                object.addProperty("codigo_Sucursal",strings.length>3?strings[3]:"");
                object.addProperty("Codigo_Categoria",strings.length>4?strings[4]:"");
                object.addProperty("Codigo_SubCategoria",strings.length>5?strings[5]:"");
                object.addProperty("itemId",strings.length>2?strings[2]:"0");
                object.addProperty("NumeroParte",strings.length>6?strings[6]:"");
                break;
            case "Get_All_Items_Siscar_With_Search":
                // Same layout as Get_All_Items, with the search text appended at index 7.
                object.addProperty("intialId",strings.length>0?strings[0]:"0");
                object.addProperty("pageCount",strings.length>1?strings[1]:"10");
                object.addProperty("codigo_Sucursal",strings.length>3?strings[3]:"");
                object.addProperty("Codigo_Categoria",strings.length>4?strings[4]:"");
                object.addProperty("Codigo_SubCategoria",strings.length>5?strings[5]:"");
                object.addProperty("itemId",strings.length>2?strings[2]:"0");
                object.addProperty("NumeroParte",strings.length>6?strings[6]:"");
                object.addProperty("txtsearch",strings.length>7?strings[7]:"");
                break;
            case "Get_General_Gen_Sucursales":
                // Expects id at index 0 and branch code at index 1.
                object.addProperty("id",strings.length>0?strings[0]:"");
                object.addProperty("branch_code",strings.length>1?strings[1]:"");
                break;
            case "GetRepairs_by_item":
                object.addProperty("NumeroSerie",strings.length>0?strings[0]:"");
                break;
            case "Inserta_Sol_Solicitud_Servicio":
                // Index 0 must hold a JSON document for InsertRequestModel. Its reporting
                // equipment is sent as both NumeroParte and Equipo, the reporting person as both
                // Person_que_Reporta and Usuario, and the category code as both Codigo_Categoria
                // and Area.
                InsertRequestModel insertRequestModel = Sisman.getGsonObject().fromJson(strings[0],InsertRequestModel.class);
                object.addProperty("Sucursal", insertRequestModel.Sucursal);
                object.addProperty("Codigo_Sucursal", insertRequestModel.Codigo_Sucursal);
                object.addProperty("Fecha_Solicitud", insertRequestModel.Fecha_Solicitud);
                object.addProperty("NumeroParte", insertRequestModel.Equipo_que_Reporta);
                object.addProperty("Observacion_del_problema", insertRequestModel.Observacion_del_problema);
                object.addProperty("Person_que_Reporta", insertRequestModel.Person_que_Reporta);
                object.addProperty("Codigo_Estado", insertRequestModel.Codigo_Estado);
                object.addProperty("Tipo_Solicitud", insertRequestModel.Tipo_Solicitud);
                object.addProperty("Codigo_Categoria", insertRequestModel.Codigo_Categoria);
                object.addProperty("Codigo_Sub_Categoria", insertRequestModel.Codigo_Sub_Categoria);
                object.addProperty("Usuario", insertRequestModel.Person_que_Reporta);
                object.addProperty("Area", insertRequestModel.Codigo_Categoria);
                object.addProperty("Equipo", insertRequestModel.Equipo_que_Reporta);
                break;
            case "GetCategory":
                // Expects the category id at index 0 and the department name at index 1.
                object.addProperty("Category_id", strings.length>0?strings[0]:"");
                object.addProperty("Nombre_Departamento", strings.length>1?strings[1]:"");
                break;
            case "GetItemsSubCategory":
                // Expects category id, sub-category id and branch code at indexes 0 to 2.
                object.addProperty("Category_id", strings.length>0?strings[0]:"");
                object.addProperty("SubCategory_id", strings.length>1?strings[1]:"");
                object.addProperty("Codigo_Sucursal", strings.length>2?strings[2]:"");
                break;
            case "GetItemsSubCategory_03_03_2020":
                object.addProperty("Category_id", strings.length>0?strings[0]:"");
                object.addProperty("SubCategory_id", strings.length>1?strings[1]:"");
                object.addProperty("Codigo_Sucursal", strings.length>2?strings[2]:"");
                // itemType defaults to "1" when only the first three arguments are given.
                object.addProperty("itemType", strings.length>3?strings[3]:"1");
                break;
            case "CountTotalRequest":
                // Ignores the arguments and always sends estado "1" with an empty Person.
                object.addProperty("estado", "1");
                object.addProperty("Person", "");
                break;
            case "CountTotalItems":
                // Ignores the arguments and sends an empty branch code.
                object.addProperty("Codigo_Sucursal", "");
                break;
            case "Actualiza_Asignacion":
                // Expects twelve values from request code through observacion, in the order the
                // properties are added.
                object.addProperty("Codigo_Solicitud", strings.length>0?strings[0]:"");
                object.addProperty("TecnicoAsginado", strings.length>1?strings[1]:"");
                object.addProperty("Fecha_Revision", strings.length>2?strings[2]:"");
                object.addProperty("HoraInicio", strings.length>3?strings[3]:"");
                object.addProperty("HoraFinal", strings.length>4?strings[4]:"");
                object.addProperty("Prioridad", strings.length>5?strings[5]:"");
                object.addProperty("Sucursal", strings.length>6?strings[6]:"");
                object.addProperty("Estado", strings.length>7?strings[7]:"");
                object.addProperty("area", strings.length>8?strings[8]:"");
                object.addProperty("equipo", strings.length>9?strings[9]:"");
                object.addProperty("Mensaje", strings.length>10?strings[10]:"");
                object.addProperty("observacion", strings.length>11?strings[11]:"");
                break;
            case "Get_General_Gen_Parametros_Generales":
                // The following lookups each take an id at index 0 and a code at index 1, both
                // defaulting to "".
                object.addProperty("id", strings.length>0?strings[0]:"");
                object.addProperty("user_code", strings.length>1?strings[1]:"");
                break;
            case "GetItemsBrands":
                object.addProperty("Id", strings.length>0?strings[0]:"");
                object.addProperty("Code_Brand", strings.length>1?strings[1]:"");
                break;
            case "GetItemsMeasurements":
                object.addProperty("Id", strings.length>0?strings[0]:"");
                object.addProperty("Code_Measure", strings.length>1?strings[1]:"");
                break;
            case "Get_General_Gen_Companias":
                object.addProperty("Id", strings.length>0?strings[0]:"");
                object.addProperty("caompany_code", strings.length>1?strings[1]:"");
                break;
            case "GetItemsProviders":
                object.addProperty("Id", strings.length>0?strings[0]:"");
                object.addProperty("Code_Provider", strings.length>1?strings[1]:"");
                break;
            case "GetItemsMatrixHouse":
                object.addProperty("id", strings.length>0?strings[0]:"");
                object.addProperty("Codigo_CasaMatriz", strings.length>1?strings[1]:"");
                break;
            case "GetItemsModels":
                object.addProperty("Id", strings.length>0?strings[0]:"");
                object.addProperty("Code_Model", strings.length>1?strings[1]:"");
                break;
            case "InsertItems":
                // Index 0 must hold a JSON document for InsertItemModel; each field is copied to
                // the property of the same meaning.
                InsertItemModel insertItemModel = Sisman.getGsonObject().fromJson(strings[0],InsertItemModel.class);
                // article_code is always sent empty; the code assigned by the server comes back in
                // InsertItemResponseModel.
                object.addProperty("article_code", "");
                object.addProperty("category_code", insertItemModel.category_code);
                object.addProperty("subCategory_code", insertItemModel.subCategory_code);
                object.addProperty("branch_code", insertItemModel.branch_code);
                object.addProperty("brand_code", insertItemModel.brand_code);
                object.addProperty("company_code", insertItemModel.company_code);
                object.addProperty("description", insertItemModel.description);
                object.addProperty("short_description", insertItemModel.short_description);
                object.addProperty("price", insertItemModel.price);
                object.addProperty("cost", insertItemModel.cost);
                object.addProperty("due_date", insertItemModel.due_date);
                object.addProperty("entry_date", insertItemModel.entry_date);
                object.addProperty("user_code", insertItemModel.user_code);
                object.addProperty("comentary", insertItemModel.comentary);
                object.addProperty("partNumber", insertItemModel.partNumber);
                object.addProperty("used", insertItemModel.used);
                object.addProperty("rebuild", insertItemModel.rebuild);
                object.addProperty("devolution", insertItemModel.devolution);
                object.addProperty("original", insertItemModel.original);
                object.addProperty("generic", insertItemModel.generic);
                object.addProperty("Location_code", insertItemModel.Location_code);
                object.addProperty("codigo_bodega", insertItemModel.codigo_bodega);
                object.addProperty("shelf_code", insertItemModel.shelf_code);
                object.addProperty("model_code", insertItemModel.model_code);
                object.addProperty("measure_code", insertItemModel.measure_code);
                object.addProperty("matrixHouse_code", insertItemModel.matrixHouse_code);
                object.addProperty("date_ult_act", insertItemModel.date_ult_act);
                object.addProperty("provider_code", insertItemModel.provider_code);
                object.addProperty("active_number", insertItemModel.active_number);
                object.addProperty("depreciation", insertItemModel.depreciation);
                object.addProperty("document_route", insertItemModel.document_route);
                object.addProperty("image", insertItemModel.image);
                object.addProperty("article_type", insertItemModel.article_type);
                object.addProperty("franke_code", insertItemModel.franke_code);
                object.addProperty("description_esp", insertItemModel.description_esp);
                object.addProperty("description_ing", insertItemModel.description_ing);
                object.addProperty("invoice", insertItemModel.invoice);
                object.addProperty("percentage", insertItemModel.percentage);
                object.addProperty("otherCharacteristics", insertItemModel.otherCharacteristics);
                object.addProperty("Document_number", insertItemModel.Document_number);
                object.addProperty("MinInStock", insertItemModel.MinInStock);
                object.addProperty("usefulLifeInMonth", insertItemModel.usefulLifeInMonth);
                object.addProperty("serialNumber", insertItemModel.serialNumber);
                object.addProperty("Active", insertItemModel.Active);
                object.addProperty("OEM_item", insertItemModel.OEM_item);
                object.addProperty("ordering", insertItemModel.ordering);
                break;
            case "CierreCaso":
                // Expects thirteen values from serial number through Calificacion, in the order
                // the properties are added.
                object.addProperty("NumeroSerie", strings.length>0?strings[0]:"");
                object.addProperty("FacturaMonto", strings.length>1?strings[1]:"");
                object.addProperty("Detalle", strings.length>2?strings[2]:"");
                object.addProperty("fechaCierre", strings.length>3?strings[3]:"");
                object.addProperty("Codigo_Solicitud", strings.length>4?strings[4]:"");
                object.addProperty("PersonaCierra", strings.length>5?strings[5]:"");
                object.addProperty("estado", strings.length>6?strings[6]:"");
                object.addProperty("sucursal", strings.length>7?strings[7]:"");
                object.addProperty("area", strings.length>8?strings[8]:"");
                object.addProperty("equipo", strings.length>9?strings[9]:"");
                object.addProperty("observacion", strings.length>10?strings[10]:"");
                object.addProperty("diagnostico", strings.length>11?strings[11]:"");
                object.addProperty("Calificacion", strings.length>12?strings[12]:"");
                break;
            case "Inserta_Categoria":
                // Expects description, email and type at indexes 0 to 2.
                object.addProperty("Descripcion", strings.length>0?strings[0]:"");
                object.addProperty("correo", strings.length>1?strings[1]:"");
                object.addProperty("tipo", strings.length>2?strings[2]:"");
                break;
            case "Inserta_SubCategoria":
                // Expects category code, description and encoding at indexes 0 to 2.
                object.addProperty("Codigo_Categoria", strings.length>0?strings[0]:"");
                object.addProperty("Descripcion", strings.length>1?strings[1]:"");
                object.addProperty("codificacion", strings.length>2?strings[2]:"");
                break;
            case "Modifica_Articulo":
                // Index 0 must hold a JSON document for ModifyItemModel, whose fields map
                // one-to-one onto these parameters.
                ModifyItemModel modifyItemModel = Sisman.getGsonObject().fromJson(strings[0], ModifyItemModel.class);
                object.addProperty("vli_Codigo_Articulo", modifyItemModel.vli_Codigo_Articulo);
                object.addProperty("vli_Codigo_Categoria",  modifyItemModel.vli_Codigo_Categoria);
                object.addProperty("vli_Codigo_SubCategoria",  modifyItemModel.vli_Codigo_SubCategoria);
                object.addProperty("vli_Codigo_Sucursal",  modifyItemModel.vli_Codigo_Sucursal);
                object.addProperty("vli_Codigo_Marca",  modifyItemModel.vli_Codigo_Marca);
                object.addProperty("vli_Codigo_Compania",  modifyItemModel.vli_Codigo_Compania);
                object.addProperty("vls_Descripcion",  modifyItemModel.vls_Descripcion);
                object.addProperty("vls_Desc_Corta",  modifyItemModel.vls_Desc_Corta);
                object.addProperty("vli_Precio",  modifyItemModel.vli_Precio);
                object.addProperty("vli_Costo",  modifyItemModel.vli_Costo);
                object.addProperty("vld_Fecha_Vencimiento",  modifyItemModel.vld_Fecha_Vencimiento);
                object.addProperty("vld_Fecha_Ingreso",  modifyItemModel.vld_Fecha_Ingreso);
                object.addProperty("vls_Usuario_Ingresa",  modifyItemModel.vls_Usuario_Ingresa);
                object.addProperty("vls_Comentario",  modifyItemModel.vls_Comentario);
                object.addProperty("vli_NumeroParte",  modifyItemModel.vli_NumeroParte);
                object.addProperty("vlb_Usado",  modifyItemModel.vlb_Usado);
                object.addProperty("vlb_Reconstruido",  modifyItemModel.vlb_Reconstruido);
                object.addProperty("vlb_Devolucion",  modifyItemModel.vlb_Devolucion);
                object.addProperty("vli_Codigo_Ubicacion",  modifyItemModel.vli_Codigo_Ubicacion);
                object.addProperty("vli_Codigo_Bodega",  modifyItemModel.vli_Codigo_Bodega);
                object.addProperty("vli_Codigo_Estante",  modifyItemModel.vli_Codigo_Estante);
                object.addProperty("vli_Original",  modifyItemModel.vli_Original);
                object.addProperty("vli_Generico",  modifyItemModel.vli_Generico);
                object.addProperty("vli_Codigo_Modelo",  modifyItemModel.vli_Codigo_Modelo);
                object.addProperty("vli_Codigo_Medida",  modifyItemModel.vli_Codigo_Medida);
                object.addProperty("vli_Codigo_CasaMatriz",  modifyItemModel.vli_Codigo_CasaMatriz);
                object.addProperty("vls_Imagen",  modifyItemModel.vls_Imagen);
                object.addProperty("Tipo_Articulo",  modifyItemModel.Tipo_Articulo);
                object.addProperty("Numero_Activo",  modifyItemModel.Numero_Activo);
                object.addProperty("Descripcion_Ing",  modifyItemModel.Descripcion_Ing);
                object.addProperty("Descripcion_Esp",  modifyItemModel.Descripcion_Esp);
                object.addProperty("vli_Codigo_proveedor",  modifyItemModel.vli_Codigo_proveedor);
                object.addProperty("vli_Depreciacion",  modifyItemModel.vli_Depreciacion);
                object.addProperty("vli_Numero_Serie",  modifyItemModel.vli_Numero_Serie);
                break;
            case "Cancelar":
                // Several arguments are sent twice: index 0 as PersonaCierra and Sugerencia, index
                // 1 as FechaCierre and FechaCancela, and index 3 as pusuario and PersonaCancela.
                // Indexes 4 to 8 give branch, state, area, equipment and detail.
                object.addProperty("PersonaCierra", strings.length>0?strings[0]:"");
                object.addProperty("FechaCierre", strings.length>1?strings[1]:"");
                object.addProperty("Codigo_Solicitud", strings.length>2?strings[2]:"");
                object.addProperty("pusuario", strings.length>3?strings[3]:"");
                object.addProperty("Sucursal", strings.length>4?strings[4]:"");
                object.addProperty("Sugerencia", strings.length>0?strings[0]:"");
                object.addProperty("FechaCancela", strings.length>1?strings[1]:"");
                object.addProperty("PersonaCancela", strings.length>3?strings[3]:"");
                object.addProperty("Estado", strings.length>5?strings[5]:"");
                object.addProperty("area", strings.length>6?strings[6]:"");
                object.addProperty("equipo", strings.length>7?strings[7]:"");
                object.addProperty("Detalle", strings.length>8?strings[8]:"");
                break;
            case "Get_Tipo_Usuario":
                object.addProperty("Codigo_Type_User", strings.length>0?strings[0]:"");
                break;
            case "Modifica_Usuario":
                // Expects id, national id, name, surname, active flag, user type, password and
                // email at indexes 0 to 7.
                object.addProperty("Id", strings.length>0?strings[0]:"");
                object.addProperty("Cedula", strings.length>1?strings[1]:"");
                object.addProperty("Nombre", strings.length>2?strings[2]:"");
                object.addProperty("Apellido1", strings.length>3?strings[3]:"");
                object.addProperty("Activo", strings.length>4?strings[4]:"");
                object.addProperty("Codigo_Tipo_Usuario", strings.length>5?strings[5]:"");
                object.addProperty("pass", strings.length>6?strings[6]:"");
                object.addProperty("correo", strings.length>7?strings[7]:"");
                break;
            case "Inserta_Usuario":
                // Index 0 is skipped, so callers can pass the same array layout as
                // Modifica_Usuario with the id slot unused.
                object.addProperty("Cedula", strings.length>1?strings[1]:"");
                object.addProperty("Nombre", strings.length>2?strings[2]:"");
                object.addProperty("Apellido1", strings.length>3?strings[3]:"");
                object.addProperty("Activo", strings.length>4?strings[4]:"");
                object.addProperty("Codigo_Tipo_Usuario", strings.length>5?strings[5]:"");
                object.addProperty("clave", strings.length>6?strings[6]:"");
                object.addProperty("email", strings.length>7?strings[7]:"");
                break;
            case "ActualizarSucursal":
                // Status, the four phone numbers and Fax are always sent empty, whatever the
                // arguments hold.
                object.addProperty("Id", strings.length>0?strings[0]:"");
                object.addProperty("Codigo_Sucursal", strings.length>1?strings[1]:"");
                object.addProperty("Descripcion", strings.length>2?strings[2]:"");
                object.addProperty("Desc_Corta", strings.length>3?strings[3]:"");
                object.addProperty("PresupuestoAnual", strings.length>4?strings[4]:"");
                object.addProperty("Email", strings.length>5?strings[5]:"");
                object.addProperty("Status", "");
                object.addProperty("Telefono1", "");
                object.addProperty("Telefono2", "");
                object.addProperty("Telefono3", "");
                object.addProperty("Telefono4", "");
                object.addProperty("Fax", "");
                break;
            case "Inserta_Sucursal":
                // Like Inserta_Usuario, index 0 is skipped so the layout matches
                // ActualizarSucursal.
                object.addProperty("Codigo_Sucursal", strings.length>1?strings[1]:"");
                object.addProperty("Descripcion", strings.length>2?strings[2]:"");
                object.addProperty("Desc_Corta", strings.length>3?strings[3]:"");
                object.addProperty("PresupuestoAnual", strings.length>4?strings[4]:"");
                object.addProperty("Email", strings.length>5?strings[5]:"");
                break;
            case "Get_Uploaded_Item_Images":
                // The calls below that take one value use index 0, defaulting to "".
                object.addProperty("Codigo_Articulo", strings.length>0?strings[0]:"");
                break;
            case "Get_Email_Logs":
                object.addProperty("Codigo_Solicitud", strings.length>0?strings[0]:"");
                break;
            case "GetItemsDepartments":
                object.addProperty("id", strings.length>0?strings[0]:"");
                object.addProperty("Codigo_Departamento", strings.length>1?strings[1]:"");
                break;
            case "UpdateFirm_Rating_Request_ID":
                // No defaults here: all fifteen positions must be present, from request code at
                // index 0 through detail at index 14.
                object.addProperty("Codigo_Solicitud", strings[0]);
                object.addProperty("FirmadoPor", strings[1]);
                object.addProperty("Calificacion", strings[2]);
                object.addProperty("Rating_comment", strings[3]);
                object.addProperty("QR_scanreview_techinician_token", strings[4]);
                object.addProperty("status", strings[5]);
                object.addProperty("sucursal", strings[6]);
                object.addProperty("area", strings[7]);
                object.addProperty("equipo", strings[8]);
                object.addProperty("fechaCierre", strings[9]);
                object.addProperty("observacion", strings[10]);
                object.addProperty("diagnostico", strings[11]);
                object.addProperty("facturaMonto", strings[12]);
                object.addProperty("NumeroSerie", strings[13]);
                object.addProperty("detalle", strings[14]);
                break;
            case "Ingresar_Submit_Order_siscar":
                // Needs nine strings; the item detail array at index 7 is sent as a single string
                // property.
                object.addProperty("ID_request", strings[0]);
                object.addProperty("id_Articulo", strings[1]);
                object.addProperty("NameUser", strings[2]);
                object.addProperty("Asociado", strings[3]);
                object.addProperty("FechaOrden", strings[4]);
                object.addProperty("detallePedidoComment", strings[5]);
                object.addProperty("ID_Brach", strings[6]);
                object.addProperty("Detail_Items_Array", strings[7]);
                object.addProperty("Precio", strings[8]);
                break;
            case "GetOrders":
                // Index 0 is not read; branch code is index 1, the state is index 2 and the
                // assigned delivery person is index 3. Every other filter is sent empty.
                object.addProperty("cod_sucursal", strings[1]);
                object.addProperty("cod_orden", "");
                object.addProperty("numero_boleta", "");
                object.addProperty("Agno", "");
                object.addProperty("Mes", "");
                object.addProperty("SoloPendientes", "");
                object.addProperty("verParciales", "");
                object.addProperty("NombreUtensilio", "");
                object.addProperty("Persona_Asignada_Entrega", strings[3]);
                object.addProperty("verVistoBueno", "");
                object.addProperty("estado", strings[2]);
                break;
            case "Actualiza_Pasa_Estado_by_Status":
                // Needs the request code at index 0 and the new state at index 1.
                object.addProperty("Codigo_Solicitud", strings[0]);
                object.addProperty("Estado", strings[1]);
                break;
            case "GetCountOrders":
                // Only the branch code at index 0 is sent; user, year, month and status stay
                // empty.
                object.addProperty("username", "");
                object.addProperty("codigo_sucursal", strings[0]);
                object.addProperty("Year", "");
                object.addProperty("Month", "");
                object.addProperty("Status", "");
                break;
            case "GetOrderDetails":
                // Needs the order id at index 0 and the branch code at index 1.
                object.addProperty("id_Orden", strings[0]);
                object.addProperty("codigo_sucursal", strings[1]);
                break;
            case "AcceptOrders":
                // Accepting and rejecting both send just the code at index 0.
                object.addProperty("Codigo_Solicitud", strings[0]);
                break;
            case "RejectOrders":
                object.addProperty("Codigo_Solicitud", strings[0]);
                break;
            case "Delivered_Orders":
                // Needs the code, receipt number and comment at indexes 0 to 2.
                object.addProperty("Codigo_Solicitud", strings[0]);
                object.addProperty("numero_boleta", strings[1]);
                object.addProperty("comment", strings[2]);
                break;
            case "RegisterSessionLog":
                // If the package lookup fails the version stays empty; the call is still sent.
                String versionName = "";
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // String concatenation turns a null versionName into the text "null" instead
                    // of throwing.
                    versionName = "" + pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                object.addProperty("user", strings[0]);
                object.addProperty("branchCode", strings[1]);
                object.addProperty("userType", strings[2]);
                // Built as the device model, a space, "Android " and the app version; with an
                // empty version the value ends in a trailing space.
                object.addProperty("From_Device", Build.MODEL +" " + "Android " + versionName);
                break;
        }
        return object;
    }

    /**
     * Reads the whole file into memory and returns its bytes, or null if opening or reading fails;
     * the stream is closed by try-with-resources on both paths.
     */
    private byte[] convertFileToByteArray(File f)
    {
        byte[] byteArray = null;
        try (InputStream inputStream = new FileInputStream(f))
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The 8192-byte buffer only sets the chunk size; the output stream grows to the full
            // file length.
            byte[] b = new byte[8192];
            int bytesRead = 0;

            // read returns -1 at end of file, and each chunk is written using only bytesRead
            // bytes, so a short final read adds no stale bytes.
            while ((bytesRead = inputStream.read(b)) != -1)
            {
                bos.write(b, 0, bytesRead);
            }

            byteArray = bos.toByteArray();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // A null result is added as the uploaded property unchanged, so the request is still sent.
        return byteArray;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; it checks the
     * device's link state, not whether the web service can be reached.
     */
    public boolean hasConnection(){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        return false;
    }
}
