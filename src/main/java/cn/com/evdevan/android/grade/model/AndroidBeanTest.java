/*
 * Holds one exam, or one exam type, with its class score figures and their matching totals, as
 * read from a server JSON object. fromJson builds it, reading differently named keys depending on
 * whether the record is an exam type, and gives the eight score figures that toDataMap shortens an
 * empty-string default. toDataMap then turns the object into a map of display strings for one list
 * row, shortening long numbers and, for exam types, pairing each class figure with its total.
 */
package cn.com.evdevan.android.grade.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AndroidBeanTest {
	
	/**
	 * Shared formatter that renders the test date as year-month-day.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Set from fromJson's istk flag; it picks which JSON keys are read and whether toDataMap
	 * appends totals.
	 */
	private boolean tongkao;
	
	private String id;
	private String fldTypeName;
	private String fldCourse;


	private String fldCourseScore;
	private Date fldTestTime;
	
	public HashMap<String, Object> toDataMap(){
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("id", id);
		result.put("fldTypeName", fldTypeName);
		result.put("fldCourse", fldCourse);
		// A missing test time becomes an empty string rather than null.
		result.put("fldTestTime", fldTestTime==null?"":sdf.format(fldTestTime));
		// Values longer than 4 characters are cut to their integer part, e.g. "85.666" becomes
		// "85" and "100.5" becomes "100"; "85.5" stays as is. Text that is not a number is left
		// unchanged. fromJson defaults a missing class or total value to "".
		if(fldClassAvgScore.length()>4)
			try{
				// The shortened text is written back into the field, so later getters and repeat
				// calls see the integer form.
				int x = (new Float(fldClassAvgScore)).intValue();
				fldClassAvgScore = ""+x;
			}catch(Exception e){}
		if(fldAvgTotal.length()>4)
			try{
				int x = (new Float(fldAvgTotal)).intValue();
				fldAvgTotal = ""+x;
			}catch(Exception e){}
		if(fldClassMaxScore.length()>4)
			try{
				int x = (new Float(fldClassMaxScore)).intValue();
				fldClassMaxScore = ""+x;
			}catch(Exception e){}
		if(fldMaxTotal.length()>4)
			try{
				int x = (new Float(fldMaxTotal)).intValue();
				fldMaxTotal = ""+x;
			}catch(Exception e){}
		if(fldClassMinScore.length()>4)
			try{
				int x = (new Float(fldClassMinScore)).intValue();
				fldClassMinScore = ""+x;
			}catch(Exception e){}
		if(fldMinTotal.length()>4)
			try{
				int x = (new Float(fldMinTotal)).intValue();
				fldMinTotal = ""+x;
			}catch(Exception e){}
		if(fldClassMiddleScore.length()>4)
			try{
				int x = (new Float(fldClassMiddleScore)).intValue();
				fldClassMiddleScore = ""+x;
			}catch(Exception e){}
		if(fldMiddelTotal.length()>4)
			try{
				int x = (new Float(fldMiddelTotal)).intValue();
				fldMiddelTotal = ""+x;
			}catch(Exception e){}
		
		// For an exam type the value reads class figure, slash, total, with "--" for an empty
		// total: class "85.666" and total "80.12" give "85/80", and an empty total gives "85/--".
		// A single exam shows only the class figure.
		result.put("avgScore", tongkao?fldClassAvgScore+"/"+("".equals(fldAvgTotal)?"--":fldAvgTotal):fldClassAvgScore);
		result.put("maxScore", tongkao?fldClassMaxScore+"/"+("".equals(fldMaxTotal)?"--":fldMaxTotal):fldClassMaxScore);
		result.put("minScore", tongkao?fldClassMinScore+"/"+("".equals(fldMinTotal)?"--":fldMinTotal):fldClassMinScore);
		result.put("midScore", tongkao?fldClassMiddleScore+"/"+("".equals(fldMiddelTotal)?"--":fldMiddelTotal):fldClassMiddleScore);

		return result;
	}
	
	/**
	 * Figures shown after the slash for exam types; fromJson turns a missing one into an empty
	 * string.
	 */
	private String fldMaxTotal; 
	private String fldMinTotal;
	private String fldMiddelTotal;
	private String fldAvgTotal;

	/**
	 * Read from the JSON but given no default, so either may be null.
	 */
	private String fldAvgTop30;
	private String fldAvgLast30;

	

	/**
	 * Class figures: exam types read them from the fldClass keys, and single exams read them from
	 * the fldAverageGrade, fldTopGrade, fldLowestGrade and fldMiddleGrade keys. Each defaults to
	 * an empty string.
	 */
	private String fldClassAvgScore;
	private String fldClassMaxScore;
	private String fldClassMinScore;
	private String fldClassMiddleScore;
	/**
	 * These two may be null, because fromJson sets no default for them.
	 */
	private String fldClassAvgTop30;
	private String fldClassAvgLast30;

	
	
	/**
	 * Returns null when the object has no id, so callers drop such rows; istk chooses between the
	 * exam-type keys and the single-exam keys for name, course and class figures.
	 */
	public static AndroidBeanTest fromJson(TopsJSonObject j,boolean istk){
		 AndroidBeanTest result = new AndroidBeanTest();
		 result.tongkao = istk;
		
		result.id = j.getTopsString("id");
		if(result.id==null){
			result = null;
		}else{
			if(istk){
				result.fldTypeName = j.getTopsString("fldTypeName");
			}else{
				result.fldTypeName = j.getTopsString("fldTestTitle");
			}
			if(istk){
				result.fldCourse = j.getTopsString("fldCourse");
			}else{
				result.fldCourse = j.getTopsString("fldCourseName");
			}
			
			// Read under the same key for both kinds and left null when missing.
			result.fldCourseScore = j.getTopsString("fldCourseScore");
			
			// The test time is read from a timestamp value, not a date string.
			result.fldTestTime = j.getTopsDateTimeByTimestamp("fldTestTime");
			result.fldMaxTotal = j.getTopsString("fldMaxTotal");
			if(result.fldMaxTotal==null)
				result.fldMaxTotal ="";
			
			result.fldMinTotal = j.getTopsString("fldMinTotal");
			if(result.fldMinTotal==null)
				result.fldMinTotal ="";
			
			result.fldMiddelTotal = j.getTopsString("fldMiddelTotal");
			if(result.fldMiddelTotal==null)
				result.fldMiddelTotal ="";
			
			result.fldAvgTotal = j.getTopsString("fldAvgTotal");
			if(result.fldAvgTotal==null)
				result.fldAvgTotal ="";
			
			result.fldAvgTop30 = j.getTopsString("fldAvgTop30");
			result.fldAvgLast30 = j.getTopsString("fldAvgLast30");

			
			if(istk){
				result.fldClassAvgScore = j.getTopsString("fldClassAvgScore");
			}else{
				result.fldClassAvgScore = j.getTopsString("fldAverageGrade");
			}
			if(result.fldClassAvgScore==null)
				result.fldClassAvgScore ="";
			
			if(istk){
				result.fldClassMaxScore = j.getTopsString("fldClassMaxScore");
			}else{
				result.fldClassMaxScore = j.getTopsString("fldTopGrade");
			}
			if(result.fldClassMaxScore==null)
				result.fldClassMaxScore ="";
			
			if(istk){
				result.fldClassMinScore = j.getTopsString("fldClassMinScore");
			}else{
				result.fldClassMinScore = j.getTopsString("fldLowestGrade");
			}
			if(result.fldClassMinScore==null)
				result.fldClassMinScore ="";
			
			if(istk){
				result.fldClassMiddleScore = j.getTopsString("fldClassMiddleScore");
			}else{
				result.fldClassMiddleScore = j.getTopsString("fldMiddleGrade");
			}
			if(result.fldClassMiddleScore==null)
				result.fldClassMiddleScore ="";
			
			if(istk){
				result.fldClassAvgTop30 = j.getTopsString("fldClassAvgTop30");
			}else{
				result.fldClassAvgTop30 = j.getTopsString("fldAvgGradeTop30Percent");
			}
			
			if(istk){
				result.fldClassAvgLast30 = j.getTopsString("fldClassAvgLast30");
			}else{
				result.fldClassAvgLast30 = j.getTopsString("fldAvgGradeLast30Percent");
			}
			

		}
		return result;
	}


	public boolean isTongkao() {
		return tongkao;
	}

	public void setTongkao(boolean tongkao) {
		this.tongkao = tongkao;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFldTypeName() {
		return fldTypeName;
	}

	public void setFldTypeName(String fldTypeName) {
		this.fldTypeName = fldTypeName;
	}

	public String getFldCourse() {
		return fldCourse;
	}

	public void setFldCourse(String fldCourse) {
		this.fldCourse = fldCourse;
	}

	

	public String getFldCourseScore() {
		return fldCourseScore;
	}

	public void setFldCourseScore(String fldCourseScore) {
		this.fldCourseScore = fldCourseScore;
	}

	public Date getFldTestTime() {
		return fldTestTime;
	}

	public void setFldTestTime(Date fldTestTime) {
		this.fldTestTime = fldTestTime;
	}

	public String getFldMaxTotal() {
		return fldMaxTotal;
	}

	public void setFldMaxTotal(String fldMaxTotal) {
		this.fldMaxTotal = fldMaxTotal;
	}

	public String getFldMinTotal() {
		return fldMinTotal;
	}

	public void setFldMinTotal(String fldMinTotal) {
		this.fldMinTotal = fldMinTotal;
	}

	public String getFldMiddelTotal() {
		return fldMiddelTotal;
	}

	public void setFldMiddelTotal(String fldMiddelTotal) {
		this.fldMiddelTotal = fldMiddelTotal;
	}

	public String getFldAvgTotal() {
		return fldAvgTotal;
	}

	public void setFldAvgTotal(String fldAvgTotal) {
		this.fldAvgTotal = fldAvgTotal;
	}

	public String getFldAvgTop30() {
		return fldAvgTop30;
	}

	public void setFldAvgTop30(String fldAvgTop30) {
		this.fldAvgTop30 = fldAvgTop30;
	}

	public String getFldAvgLast30() {
		return fldAvgLast30;
	}

	public void setFldAvgLast30(String fldAvgLast30) {
		this.fldAvgLast30 = fldAvgLast30;
	}

	public String getFldClassAvgScore() {
		return fldClassAvgScore;
	}

	public void setFldClassAvgScore(String fldClassAvgScore) {
		this.fldClassAvgScore = fldClassAvgScore;
	}

	public String getFldClassMaxScore() {
		return fldClassMaxScore;
	}

	public void setFldClassMaxScore(String fldClassMaxScore) {
		this.fldClassMaxScore = fldClassMaxScore;
	}

	public String getFldClassMinScore() {
		return fldClassMinScore;
	}

	public void setFldClassMinScore(String fldClassMinScore) {
		this.fldClassMinScore = fldClassMinScore;
	}

	public String getFldClassMiddleScore() {
		return fldClassMiddleScore;
	}

	public void setFldClassMiddleScore(String fldClassMiddleScore) {
		this.fldClassMiddleScore = fldClassMiddleScore;
	}

	public String getFldClassAvgTop30() {
		return fldClassAvgTop30;
	}

	public void setFldClassAvgTop30(String fldClassAvgTop30) {
		this.fldClassAvgTop30 = fldClassAvgTop30;
	}

	public String getFldClassAvgLast30() {
		return fldClassAvgLast30;
	}

	public void setFldClassAvgLast30(String fldClassAvgLast30) {
		this.fldClassAvgLast30 = fldClassAvgLast30;
	}

	
}
