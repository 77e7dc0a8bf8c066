<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>F3 gateway - T809 督办应答 (0x1400, key 19)</title></head>
<body>
<h1>T809 督办应答 (0x1400, key 19)</h1>
<p><a href="index.do">server</a></p>
<form id="f">
    <label>searchIp <input name="searchIp" value="127.0.0.1"></label><br>
    <label>searchCenterId <input name="searchCenterId" value="12345"></label><br>
    <label>vehicleNo <input name="vehicleNo" value=""></label><br>
    <label>vehicleColor <input name="vehicleColor" value="2"></label><br>
    <label>supervisionId <input name="supervisionId" value="1"></label><br>
    <label>result <input name="result" value="0"></label><br>
    <button>send</button>
</form>
<pre id="answer"></pre>
<script>
document.getElementById('f').onsubmit = function (e) {
    e.preventDefault();
    var value = {};
    new FormData(this).forEach(function (v, k) { value[k] = v; });
    fetch('serverInfo.do', {method: 'POST', body: new URLSearchParams({key: 19, value: JSON.stringify(value)})})
        .then(function (r) { return r.text(); })
        .then(function (t) { document.getElementById('answer').textContent = t; });
};
</script>
</body>
</html>
