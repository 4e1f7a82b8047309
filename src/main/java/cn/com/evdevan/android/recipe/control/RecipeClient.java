/*
 * Fetches one day's nutrition recipe and the user's related grade list from the server and hands
 * the parsed results to an IRecipe shower. Each request method builds a parameter map, points
 * baseurl at its endpoint and passes this to CommunicateWithServer.doit, which later calls doit
 * with the reply. The static orgid is shared by every instance and only narrows the recipe query.
 */
package cn.com.evdevan.android.recipe.control;

import cn.com.evdevan.android.recipe.itf.IRecipe;
import cn.com.evdevan.android.recipe.model.Grade;
import cn.com.evdevan.android.recipe.model.Recipe;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replies are routed by the method of the request they answer, so both calls may be in flight at
 * once.
 */
public class RecipeClient implements ICommunicateResultDealer {
	public static String orgid = null;
	private String baseurl;
	private String serverUrl = "";
	private String method = "";
	private IRecipe shower;
	
	/**
	 * baseurl starts at the recipe endpoint, but each request method resets it, so it holds the
	 * endpoint of the last request sent.
	 */
	public RecipeClient(String url, IRecipe shower){
		serverUrl = url;
		baseurl = this.serverUrl+"/ajaxNutritionQuery.do";
		this.shower = shower;
	}
	
	/**
	 * 获取指定日期的营养食谱信息
	 * @param date 日期
	 */
	public void getRecipeByDate(Date date){
		method = "getRecipeByDate";
		baseurl = this.serverUrl+"/ajaxNutritionQuery.do";
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("method", "ajaxJybJSON_011QryFormApplicationCenter");
		// Formatting the same date for both bounds asks for a single day; SimpleDateFormat uses
		// the default time zone, so the day sent follows that zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		params.put("startdate",sdf.format(date));
		params.put("enddate",sdf.format(date));
			// orgid is static, so a value set through any client applies to every client's recipe
			// queries until it is set back to null.
			if(orgid!=null){
				params.put("orgid",orgid);
			}
		CommunicateWithServer.doit(baseurl, params, this);
	}
	/**
	 * 获取年级列表信息
	 */
	public void getGradeList(){
		method = "getGradeList";
		baseurl = this.serverUrl+"/ajaxLoaderSchoolOrgnization.do";
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("method", "ajaxJybJSON_LoadMyRelativeGrades");
		
		CommunicateWithServer.doit(baseurl, params, this);
	}

	@Override
	public void doit(TopsJSonObject result) {
		System.out.println(result);
		// Only errorCode "0" counts as success; any other code passes errorCode and msg to the
		// shower with a null result.
		if("ajaxJybJSON_LoadMyRelativeGrades".equals(result.getHttpCmdParameters().get("method"))){
			if("0".equals(result.getErrorCode())){
				List<TopsJSonObject> resultSet = result.getResultSetObject();
				List<Grade> grades = new ArrayList<Grade>();
				// A row that throws while parsing or gives null is skipped, so the list can be
				// shorter than the reply; a null resultSet yields an empty list.
				for(int i=0;
						resultSet!=null&&i<resultSet.size();
						i++){
					try{
						Grade tmp = Grade.fromJson(resultSet.get(i));
						if(tmp!=null){
							grades.add(tmp);
						}
					}catch(Exception e){
					}
				}
				if(shower!=null){
					shower.getGradeList(grades, null, null);
				}
			}else{
				if(shower!=null){
					shower.getGradeList(null, result.getErrorCode(), result.getMsg());
				}
			}
		}else if("ajaxJybJSON_011QryFormApplicationCenter".equals(result.getHttpCmdParameters().get("method"))){
			if("0".equals(result.getErrorCode())){
				List<TopsJSonObject> resultSet = result.getResultSetObject();
				Recipe tmp = null;
				// Only the first row is used; an empty or missing result set gives a null recipe
				// with null errorCode and msg, which the shower receives as a success without
				// data.
				if(resultSet!=null&&resultSet.size()>0){
					tmp = Recipe.fromJson(resultSet.get(0));
				}
				if(shower!=null){
					shower.getRecipeByDate(tmp,null,null);
				}
			}else{
				if(shower!=null){
					shower.getRecipeByDate(null, result.getErrorCode(), result.getMsg());
				}
			}
		}
	}

}
