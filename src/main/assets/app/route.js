// placeholder pages of the web bundle: show the route they were opened with
function showRoute() {
  var h = location.hash || "";
  document.getElementById("route").textContent = h.indexOf("#/") === 0 ? h.substring(2) : "(首页)";
}
window.addEventListener("hashchange", showRoute);
showRoute();
