/*
 * Declares an empty REST controller under the path /manager/vehicle/inout, tagged by RoleAuthority
 * with value vinout in group vehicle.
 */
package com.velvavia.zaxy.controller.manager.vehicle;

import com.velvavia.annotation.role.RoleAuthority;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/manager/vehicle/inout")
@RoleAuthority(value = "vinout", group = "vehicle")
public class ManagerVehicleInoutController {

}
