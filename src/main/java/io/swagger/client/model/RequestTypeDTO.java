/*
 * Names a request type by id when the app builds a request, and carries its name and three image
 * strings when Gson reads a reply; only id can be set.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * The type of a request, with its name and images.
 */
public class RequestTypeDTO {

    @SerializedName("id")
    private Integer id = null;

    @SerializedName("name")
    private String name = null;

    /**
     * icon, image and backgroundImage are strings passed through as received; nothing here parses
     * them.
     */
    @SerializedName("icon")
    private String icon = null;

    @SerializedName("image")
    private String image = null;

    @SerializedName("backgroundImage")
    private String backgroundImage = null;

    public RequestTypeDTO id(Integer id) {
        this.id = id;
        return this;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }
}
