// Stand-in for the platform service com.jaldelor.base.file.service.FileManagerService (the platform cannot be had):
// the file store's access token, from setting file.sastoken.
package com.jaldelor.base.file.service;

import com.jaldelor.base.core.entity.FieldSetEntity;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class FileManagerService {

    @Autowired
    private Environment environment;

    public Map<Object, Object> getFileInfo(FieldSetEntity params) {
        Map<Object, Object> info = new HashMap<>();
        info.put("sastoken", environment.getProperty("file.sastoken", ""));
        return info;
    }
}
