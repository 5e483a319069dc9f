<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>Automatic winnings</title></head>
<body>
<h1>Automatic winnings</h1>
<s:actionerror/>
<s:actionmessage/>
<s:if test="message != null"><p><s:property value="message"/></p></s:if>
<s:elseif test="!hasActionErrors() && !hasActionMessages()"><p>No result is waiting for its winnings.</p></s:elseif>
</body></html>
