/*
 * Parses a media-list response into a list of MediaItemFull objects that getResult returns as the
 * response data. The constructor reads meta, then pagination, then the data array; the order
 * matters because handleMeta replaces the Response and handlePagination attaches pagination to
 * whichever one is current. handleData builds each item, with helpers filling nested parts in
 * place; optional fields are caught one by one, while a missing required field drops only that
 * item.
 */
package com.ls.instagram.handler;

import com.ls.instagram.domain.BaseUser;
import com.ls.instagram.domain.Caption;
import com.ls.instagram.domain.Comment;
import com.ls.instagram.domain.Elements;
import com.ls.instagram.domain.ImageInfo;
import com.ls.instagram.domain.Like;
import com.ls.instagram.domain.Location;
import com.ls.instagram.domain.MediaItemFull;
import com.ls.instagram.domain.User;
import com.ls.instagram.ws.Response;
import com.ls.logger.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaJHandler extends ResponseJHandler {
	
	/**
	 * Only items that get through every required field are added; the list stays empty if data is
	 * missing.
	 */
	private List<MediaItemFull> mediaRecents = new ArrayList<MediaItemFull>();

	public MediaJHandler(final JSONObject theJObject) {
		
		// Must precede handlePagination: run later, it would swap in a new Response without the
		// pagination.
		handleMeta( theJObject );
		handlePagination( theJObject );
		handleResult( theJObject );
		
	}

	@Override
	public Response getResult() {
		// mediaRecents is never null, so an absent or fully failed data array yields an empty list
		// here.
		result.setData( mediaRecents );
		return result;
	}
	
	private void handleResult(final JSONObject theJObject) {
		try {
			JSONArray dataArray = theJObject.getJSONArray( Elements.DATA );
			handleData( dataArray );
		} catch (JSONException e) {
			L.e( e.getMessage() );
		}
		
	}
	
	private void handleData(final JSONArray theDataArray) {
		// Each entry gets its own try, so one malformed item is logged and skipped while the loop
		// goes on with the next.
		for (int i = 0; i < theDataArray.length(); i++) {
			try {
				MediaItemFull mediaRecent = new MediaItemFull();
				JSONObject dataObject = theDataArray.getJSONObject( i );

				// Optional fields are parsed in their own try blocks so a missing one doesn't drop the item
				try {
					String attribution = dataObject.getString( Elements.ATTRIBUTION );
					mediaRecent.setAttribution( attribution );
				} catch (JSONException e) {
					L.e( e.getMessage() );
				}
				try {
					JSONArray tagsArray = dataObject.getJSONArray( Elements.TAGS );
					handleTags( tagsArray, mediaRecent );
				} catch (JSONException e) {
					L.e( e.getMessage() );
				}
				try {
					String type = dataObject.getString( Elements.TYPE );
					mediaRecent.setType( type );
				} catch (JSONException e) {
					L.e( e.getMessage() );
				}
				
				// handleLocation catches its own errors, so a bad location leaves the item without
				// one but keeps the item.
				handleLocation( dataObject, mediaRecent );
				
				// From here comments, filter, created_time, link and likes are required: a
				// JSONException jumps to the outer catch and the item is not added.
				JSONObject commentsObject = dataObject.getJSONObject( Elements.COMMENTS );

				// The count is read apart from the comment array and stored as sent, not derived
				// from the array length.
				int commentsCount = commentsObject.getInt( Elements.COUNT );
				mediaRecent.setCommentsCount( commentsCount );

				JSONArray commentsArray = commentsObject.getJSONArray( Elements.DATA );
				handleComments( commentsArray, mediaRecent );

				String filter = dataObject.getString( Elements.FILTER );
				mediaRecent.setFilter( filter );
				
				long createdTime = dataObject.getLong( Elements.CREATED_TIME );
				mediaRecent.setCreatedTime( createdTime );
				
				String link = dataObject.getString( Elements.LINK );
				mediaRecent.setLink( link );


				JSONObject likesObject = dataObject.getJSONObject( Elements.LIKES );

				int likesCount = likesObject.getInt( Elements.COUNT );
				mediaRecent.setLikesCount( likesCount );

				JSONArray likesArray = likesObject.getJSONArray( Elements.DATA );
				handleLikes( likesArray, mediaRecent );
				
				// The three sizes share one try, so sizes read before a failure stay set; if
				// thumbnail is missing, only the low-resolution image is kept.
				try {
					JSONObject imgesObject = dataObject.getJSONObject( Elements.IMAGES );
					
					ImageInfo lowResolutionInfo = new ImageInfo();
					JSONObject lowResolutionObject = imgesObject.getJSONObject( Elements.LOW_RESOLUTION );
					handleImage( lowResolutionObject, lowResolutionInfo );
					mediaRecent.setLowResolution( lowResolutionInfo );

					ImageInfo thumbnailInfo = new ImageInfo();
					JSONObject thumbnailObject = imgesObject.getJSONObject( Elements.THUMBNAIL );
					handleImage( thumbnailObject, thumbnailInfo );
					mediaRecent.setThumbnail( thumbnailInfo );
					
					ImageInfo standardResolutionInfo = new ImageInfo();
					JSONObject standardResolutionObject = imgesObject.getJSONObject( Elements.STANDARD_RESOLUTION );
					handleImage( standardResolutionObject, standardResolutionInfo );
					mediaRecent.setStandardResolution( standardResolutionInfo );
				} catch (JSONException e) {
					L.e( e.getMessage() );
				}
				
				try {
					// The caption goes through the comment parser, so it needs created_time, text,
					// from and id; if any is missing, setCaption is skipped and the item has no
					// caption.
					Caption caption = new Caption();
					JSONObject captionObject = dataObject.getJSONObject( Elements.CAPTION );
					handleComment( captionObject, caption );
					mediaRecent.setCaption( caption );
				} catch (JSONException e) {
					L.e( e.getMessage() );
				}
				
				try {
					boolean userHasLiked = dataObject.getBoolean( Elements.USER_HAS_LIKED );
					mediaRecent.setUserHasLiked( userHasLiked );
				} catch (JSONException e) {
					L.e( e.getMessage() );
				}
				
				// The media id and user are required too; failing here discards the item even
				// though its earlier fields were filled.
				String id = dataObject.getString( Elements.ID );
				mediaRecent.setId( id );
				
				JSONObject userObject = dataObject.getJSONObject( Elements.USER );
				handleUser( userObject, mediaRecent );
				
				mediaRecents.add( mediaRecent );
			} catch (JSONException e) {
				L.e( e.getMessage() );
			}
		}
	}
	
	private void handleTags(final JSONArray theTagsArray, final MediaItemFull theMediaRecent) throws JSONException {
		// Tags are appended straight into the item's list, so on a bad entry the tags read before
		// it remain.
		List<String> tags = theMediaRecent.getTags();
		for (int i = 0; i < theTagsArray.length(); i++) {
			String item = theTagsArray.getString( i );
			tags.add( item );
		}
	}
	
	private void handleLocation(final JSONObject theDataObject, final MediaItemFull theMediaRecent) {
		try {
			// A missing location key throws here and is logged; the item simply has no location.
			JSONObject locationObject = theDataObject.getJSONObject( Elements.LOCATION );
			if( locationObject != null ) {
				Location location = new Location();
				
				// Latitude, longitude, id and name are required; the Location is attached only at
				// the end, so failing on any of them attaches none.
				double latitude = locationObject.getDouble( Elements.LATITUDE );
				location.setLatitude( latitude );
				
				double longitude = locationObject.getDouble( Elements.LONGITUDE );
				location.setLongitude( longitude );
				
				long id = locationObject.getLong( Elements.ID );
				location.setId( id );
				
				try {
					String streetAddress = locationObject.getString( Elements.STREET_ADDRESS );
					location.setStreetAddress( streetAddress );
				} catch (JSONException e) {
					L.e( e.getMessage() );
				}
				
				String name = locationObject.getString( Elements.NAME );
				location.setName( name );
				
				theMediaRecent.setLocation( location );
			}
		} catch (JSONException e) {
			L.e( e.getMessage() );
		}
	}
	
	private void handleComments(final JSONArray theCommentsArray, final MediaItemFull theMediaRecent) throws JSONException {
		// A bad comment throws out of this method, which in handleData drops the whole media item.
		List<Comment> comments = theMediaRecent.getComments();
		for (int i = 0; i < theCommentsArray.length(); i++) {
			Comment item = new Comment();

			JSONObject commentObject = theCommentsArray.getJSONObject( i );
			
			handleComment( commentObject, item );
			
			comments.add( item );
		}
	}
	
	private void handleComment(final JSONObject theCommentObject, final Comment theComment) throws JSONException {
		// Fills the given Comment in place and serves both the comment list and the caption; each
		// of its four keys is required.
		long createdTime = theCommentObject.getLong( Elements.CREATED_TIME );
		theComment.setCreatedTime( createdTime );
				
		String text = theCommentObject.getString( Elements.TEXT );
		theComment.setText( text );
				
		JSONObject fromObject = theCommentObject.getJSONObject( Elements.FROM );
				
		BaseUser user = new BaseUser();
		handleFrom( fromObject, user );
		theComment.setUser( user );
				
		// Comment ids are read as numbers, while user ids in handleFrom are read as strings.
		long id = theCommentObject.getLong( Elements.ID );
		theComment.setId( id );
	}
	
	
	
	/**
	 * Reads the four user fields, all required, into any BaseUser, which lets likes and comment
	 * authors share this parser.
	 */
	private void handleFrom(final JSONObject theFromObject, final BaseUser theUser) throws JSONException {
		String username = theFromObject.getString( Elements.USERNAME );
		theUser.setUsername( username );

		String profilePicture = theFromObject.getString( Elements.PROFILE_PICTURE );
		theUser.setProfilePicture( profilePicture );
		
		String id = theFromObject.getString( Elements.ID );
		theUser.setId( id );
		
		String fullName = theFromObject.getString( Elements.FULL_NAME );
		theUser.setFullName( fullName );
	}
	
	private void handleLikes(final JSONArray theLikesArray, final MediaItemFull theMediaRecent) throws JSONException {
		List<Like> likes = theMediaRecent.getLikes();
		// Each likes entry is itself the user object, with no from wrapper, so it goes straight to
		// handleFrom.
		for (int i = 0; i < theLikesArray.length(); i++) {
			Like item = new Like();
			
			JSONObject likeObject = theLikesArray.getJSONObject( i );
			
			handleFrom( likeObject, item );
			
			likes.add( item );
		}
	}
	
	/**
	 * url, width and height are all required; the caller's try catches a failure for any of the
	 * three sizes.
	 */
	private void handleImage(final JSONObject theImagebject, final ImageInfo theImageInfo) throws JSONException {
		String url = theImagebject.getString( Elements.URL );
		theImageInfo.setUrl( url );
		
		int width = theImagebject.getInt( Elements.WIDTH );
		theImageInfo.setWidth( width );
		
		int height = theImagebject.getInt( Elements.HEIGHT );
		theImageInfo.setHeight( height );
	}
	
	private void handleUser(final JSONObject theUserObject, final MediaItemFull theMediaRecent) throws JSONException {
		// Builds a User rather than a BaseUser for the item's owner, filled with the same four
		// fields as handleFrom.
		User user = new User();
		
		String username = theUserObject.getString( Elements.USERNAME );
		user.setUsername( username );

		String profilePicture = theUserObject.getString( Elements.PROFILE_PICTURE );
		user.setProfilePicture( profilePicture );
		
		String id = theUserObject.getString( Elements.ID );
		user.setId( id );
		
		String fullName = theUserObject.getString( Elements.FULL_NAME );
		user.setFullName( fullName );
		
		theMediaRecent.setUser( user );
	}
	
	
}
