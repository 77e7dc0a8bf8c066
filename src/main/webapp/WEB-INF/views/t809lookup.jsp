<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>F3 gateway - T809 查岗 (0x9300, key 9)</title></head>
<body>
<h1>T809 查岗 (0x9300, key 9)</h1>
<p><a href="index.do">server</a></p>
<form id="f">
    <!-- searchCenterId: one or more centre ids joined with "#"; searchType 1 → 0x9301, else 0x9302 -->
    <label>searchIp <input name="searchIp" value="127.0.0.1"></label><br>
    <label>searchCenterId <input name="searchCenterId" value="12345"></label><br>
    <label>searchType <input name="searchType" value="1"></label><br>
    <label>infoId <input name="infoId" value="1"></label><br>
    <label>searchMainType <input name="searchMainType" value="1"></label><br>
    <label>searchContent <input name="searchContent" value=""></label><br>
    <button>send</button>
</form>
<pre id="answer"></pre>
<script>
document.getElementById('f').onsubmit = function (e) {
    e.preventDefault();
    var value = {};
    new FormData(this).forEach(function (v, k) { value[k] = v; });
    fetch('serverInfo.do', {method: 'POST', body: new URLSearchParams({key: 9, value: JSON.stringify(value)})})
        .then(function (r) { return r.text(); })
        .then(function (t) { document.getElementById('answer').textContent = t; });
};
</script>
</body>
</html>
