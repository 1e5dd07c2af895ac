package io.swagger.client.api;

import com.zalletra.api.AppConfigurationDTO;

import io.reactivex.Observable;
import io.swagger.client.model.ChatServiceStateDTO;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Retrofit endpoints for the configuration of an entity, keyed by its numeric id.
 */
public interface EntitiesApi {

    /*=======================entitiesGetAppConfigurations==========================*/

    /**
     * 
     * Gets the app configurations of an entity.
     * @param entityIdentifier The unique system identifier of the entity to get configurations for.
     * @return Observable&lt;AppConfigurationDTO&gt;
     */
    @GET("entities/{entityIdentifier}/config/app")
    Observable<AppConfigurationDTO> entitiesGetAppConfigurations(@Path("entityIdentifier") Long entityIdentifier);
    

    /**
     * 
     * Gets the general state of chat service (for example working or offline).
     * @param entityIdentifier The unique system identifier of the entity to get the service state for.
     * @return Observable&lt;ChatServiceStateDTO&gt;
     */
    @GET("entities/{entityIdentifier}/config/chat/state")
    Observable<ChatServiceStateDTO> entitiesGetChatServiceState(@Path("entityIdentifier") Long entityIdentifier);
    
}
