<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>F3 gateway - T809 督办 (0x9400, key 10)</title></head>
<body>
<h1>T809 督办 (0x9400, key 10)</h1>
<p><a href="index.do">server</a></p>
<form id="f">
    <label>searchIp <input name="searchIp" value="127.0.0.1"></label><br>
    <label>searchCenterId <input name="searchCenterId" value="12345"></label><br>
    <label>warnSrc <input name="warnSrc" value="1"></label><br>
    <label>warnType <input name="warnType" value="1"></label><br>
    <label>supervisionId <input name="supervisionId" value="1"></label><br>
    <label>supervisionLevel <input name="supervisionLevel" value="0"></label><br>
    <label>supervisor <input name="supervisor" value=""></label><br>
    <label>supervisionTel <input name="supervisionTel" value=""></label><br>
    <label>supervisionEmal <input name="supervisionEmal" value=""></label><br>
    <label>vehicleNo <input name="vehicleNo" value=""></label><br>
    <label>vehicleColor <input name="vehicleColor" value="2"></label><br>
    <button>send</button>
</form>
<pre id="answer"></pre>
<script>
document.getElementById('f').onsubmit = function (e) {
    e.preventDefault();
    var value = {};
    new FormData(this).forEach(function (v, k) { value[k] = v; });
    fetch('serverInfo.do', {method: 'POST', body: new URLSearchParams({key: 10, value: JSON.stringify(value)})})
        .then(function (r) { return r.text(); })
        .then(function (t) { document.getElementById('answer').textContent = t; });
};
</script>
</body>
</html>
