/*
 * Contract for a claim transaction service that reads transaction types and records, adds and
 * modifies records, corrects balances, and lists providers and reference records, each method
 * taking and returning an untyped Object.
 */
package com.jaldelor.ess.service.util.service.claim.idel;

import com.jaldelor.base.core.exception.BaseException;

import java.util.HashMap;
import java.util.Map;

public interface IClaimTransactionTypeAndRecordService {

    /**
     * Fields in an interface are implicitly public static final, so implementers and callers all
     * read these codes as shared string constants.
     */
    public String LOGIC_ENTITLEMENT = "ENTITLEMENT";
    public String LOGIC_EARNED = "EARNED";
    public String LOGIC_TAKEN = "TAKEN";
    public String LOGIC_FORFEIT = "FORFEIT";
    public String LOGIC_BROUGHT_FORWARD = "BROUGHT_FORWARD";
    public String LOGIC_CARRY_FORWARD = "CARRY_FORWARD";
    public String LOGIC_CANCEL = "CANCEL";



	/**
	 * One map shared by every implementer and caller; it starts empty and is a plain HashMap, so
	 * concurrent writers need outside synchronization.
	 */
	public static Map<String , String >  codeAndCalMethodMap = new HashMap<String , String > ();


    /**
     * 获取员工当前的Transaction类型
     */
    Object getTransactionType(Object inputJSONObject) throws BaseException;

    /**
     * 查询员工的Claim记录列表
     */
    Object getTransactionRecordList(Object inputJSONObject) throws BaseException;

    /**
     * Gets the TransactionRecord's details
     */
    Object getTransactionRecordDetails(Object inputJSONObject) throws BaseException;

    /**
     * Adds a TransactionRecord
     */
    Object addTransactionRecord(Object inputJSONObject)throws BaseException;

    /**
     * Modifies a TransactionRecord's details
     */
    Object modifyTransactionRecord(Object inputJSONObject)throws BaseException;


    Object correctBalance(Object inputJSONObject)throws BaseException;

    Object getProviders(Object inputJSONObject)throws BaseException;

    Object getReferenceRecords(Object inputJSONObject)throws BaseException;
}
