/*
 * Firebase builds each place through the implicit no-argument constructor and matches stored keys
 * to these six fields by name; with no setters, values come only from the database, and perimeter
 * and coordinates stay text as stored.
 */
package com.galrovio.locatemyfamily.models;

/**
 * One place stored under AddPlaces.databasePlaces.
 */
public class PlacesModel {
    private String placeName;
    private String placeMobile;
    private String placePerimeter;
    private String placeLatitude;
    private String placeLongitude;
    private String placeTitle;

    public String getPlaceName() {
        return placeName;
    }

    public String getPlaceMobile() {
        return placeMobile;
    }

    public String getPlacePerimeter() {
        return placePerimeter;
    }

    public String getPlaceLatitude() {
        return placeLatitude;
    }

    public String getPlaceLongitude() {
        return placeLongitude;
    }

    public String getPlaceTitle() {
        return placeTitle;
    }
}
