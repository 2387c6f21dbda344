/*
 * Base for response handlers: it keeps the Response that subclasses fill and return from
 * getResult, and supplies meta and pagination parsing. handleMeta may replace result with a new
 * Response chosen by meta.code, and handlePagination attaches pagination to whichever Response is
 * current, so subclasses call them in that order.
 */
package com.ls.instagram.handler;

import com.ls.instagram.domain.Elements;
import com.ls.instagram.ws.Pagination;
import com.ls.instagram.ws.Response;
import com.ls.logger.L;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseJHandler {

	/**
	 * Starts as the UNKNOWN response and stays so when meta or its code is missing.
	 */
	protected Response		result		= Response.getResponseByCode( Response.UNKNOWN.getCode() );
	private Pagination		pagination;

	public abstract Response getResult();

	public void handleMeta(final JSONObject theJObject) {
		try {
			// A missing meta object skips all three fields and is logged once.
			JSONObject metaObject = theJObject.getJSONObject( Elements.META );

			try {
				int requestStatus = metaObject.getInt( Elements.CODE );
				// This replaces result with a new Response, so anything set on the previous one,
				// such as pagination, is no longer reached through result.
				result = Response.getResponseByCode( requestStatus );
				result.setCode( requestStatus );
			} catch (JSONException e) {
				L.e( e.getMessage() );
			}
			// The error fields land on the Response created above. Without a code they go on this
			// handler's UNKNOWN one.
			try {
				String serverErrorType = metaObject.getString( Elements.ERROR_TYPE );
				result.setServerErrorType( serverErrorType );
			} catch (JSONException e) {
				L.e( e.getMessage() );
			}
			try {
				String serverErrorMessage = metaObject.getString( Elements.ERROR_MESSAGE );
				result.setServerErrorMessage( serverErrorMessage );
			} catch (JSONException e) {
				L.e( e.getMessage() );
			}

			// "meta":{"code":200}}'
		} catch (JSONException e) {
			L.e( e.getMessage() );
		}
	}

	public void handlePagination(final JSONObject theJObject) {
		try {
			JSONObject paginationObject = theJObject.getJSONObject( Elements.PAGINATION );
			// Created only when the pagination key exists; without it the Response carries no
			// pagination.
			pagination = new Pagination();

			try {
				// Each of next_url, next_max_id and next_min_id is optional, so a page with only
				// next_max_id still yields a Pagination.
				String nextUrl = paginationObject.getString( Elements.NEXT_URL );
				pagination.setNextUrl( nextUrl );
			} catch (JSONException e) {
				L.e( e.getMessage() );
			}
			try {
				String nextMaxId = paginationObject.getString( Elements.NEXT_MAX_ID );
				pagination.setNextMaxId( nextMaxId );
			} catch (JSONException e) {
				L.e( e.getMessage() );
			}
			try {
				String nextMinId = paginationObject.getString( Elements.NEXT_MIN_ID );
				pagination.setNextMinId( nextMinId );
			} catch (JSONException e) {
				L.e( e.getMessage() );
			}

			result.setPagination( pagination );
			// "pagination":{"next_url":"https:\/\/api.instagram.com\/v1\/users\/self\/media\/feed\/?access_token=ACCESS-TOKEN&max_id=a","next_max_id":"a"}
		} catch (JSONException e) {
			L.e( e.getMessage() );
		}
	}

}
