// Stand-in for the platform service com.jaldelor.base.file.service.FileManagerService (the platform cannot be had):
// the file store's access token, from setting file.sastoken.
package com.jaldelor.base.file.service;

import com.jaldelor.base.core.entity.FieldSetEntity;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class FileManagerService {

    @Value("${file.sastoken:}")
    private String sasToken;

    public Map<Object, Object> getFileInfo(FieldSetEntity params) {
        Map<Object, Object> info = new HashMap<>();
        info.put("sastoken", sasToken);
        return info;
    }
}
